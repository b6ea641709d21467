package com.miretor.stl.util

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings

object AppUtils {

    /**
     * "" when the package has no version name.
     */
    @JvmStatic
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun isInstalled(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * The device's ANDROID_ID, or "" when there is none.
     */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * A prefix that keeps one install's cache keys apart from another version's: package and
     * version name.
     */
    @JvmStatic
    fun getCacheKeyPrefix(context: Context): String {
        return context.packageName + "_" + getVersionName(context) + "_"
    }
}

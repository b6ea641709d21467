/*
 * Reads string values from the app's own manifest meta-data. Every call fetches ApplicationInfo
 * with GET_META_DATA afresh, with no caching. A NameNotFoundException is caught and turned into an
 * empty string, while a missing key yields null.
 */
package com.bralavia.component.umeng

import android.content.pm.PackageManager
import com.bralavia.component.util.AppContext

object UmengMetaData {

    fun getAppKey(): String? {
        val context = AppContext.getContext()
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)

            // Null when the application has no meta-data bundle or the key is absent.
            info.metaData?.getString("UMENG_APPKEY")

        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    fun getMessageSecret(): String? {
        val context = AppContext.getContext()
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)

            info.metaData.getString("UMENG_MESSAGE_SECRET")

        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    fun getMetaValue(key: String): String? {
        val context = AppContext.getContext()
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // Every occurrence of "appid=" is removed, so a value of "appid=123" comes back as
            // "123".
            info.metaData.getString(key)?.replace("appid=", "")
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

}

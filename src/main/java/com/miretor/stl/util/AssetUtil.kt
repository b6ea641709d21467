package com.miretor.stl.util

import android.content.Context

object AssetUtil {

    /**
     * The asset's text as UTF-8, or null when it cannot be read.
     */
    @JvmStatic
    fun readString(context: Context, name: String): String? {
        return try {
            context.assets.open(name).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            LogUtil.logException(e)
            null
        }
    }
}

package com.bralavia.component.http

import android.content.Context
import com.tencent.smtt.sdk.CookieManager

/**
 * Keeps the cookies a web page set: they are accepted and written to the WebView's store once the
 * page is ready.
 */
class CookieSyncHelper private constructor() {

    fun syncCookie(context: Context?, url: String?) {
        if (context == null || url.isNullOrEmpty()) return
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.flush()
    }

    companion object {
        private val instance = CookieSyncHelper()

        @JvmStatic
        fun getInstance(): CookieSyncHelper = instance
    }
}

/*
 * Keeps one lazily created manager that passes each WebView callback to the WebViewHook read from
 * AppConfig.instance.webConfig. While no delegate is set, shouldOverrideUrlLoading returns false,
 * the interception and factory methods return null, and onPageFinished does nothing.
 */
package com.bralavia.component.web.webclient

import com.miretor.stl.web.webcontainer.WebContainer
import com.miretor.stl.web.webcontainer.callback.FileChooserCallback
import com.miretor.stl.web.webcontainer.callback.LongClickListener
import com.bralavia.component.base.config.AppConfig
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView

class WebViewHookManager {
    /**
     * Set only by initDelegate; if webConfig is null it stays null and every forwarder gives its
     * default.
     */
    private var delegate: WebViewHook? = null
    fun onPageFinished(view: WebView?, url: String?) {
        if (delegate != null) delegate!!.onPageFinished(view, url)
    }

    fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return if (delegate != null) {
            delegate!!.shouldOverrideUrlLoading(view, url)
        } else false
    }

    fun shouldInterceptUrl(view: WebView?, url: String?): WebResourceResponse? {
        return if (delegate != null) {
            delegate!!.shouldInterceptUrl(view, url)
        } else null
    }

    fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return if (delegate != null) {
            delegate!!.shouldInterceptRequest(view, request)
        } else null
    }

    fun createWebInterface(webInterface: WebContainer<*>): FileChooserCallback? {
        return if (delegate != null) {
            delegate!!.createWebInterface(webInterface)
        } else null
    }

    fun createInterfaceConfig(webInterface: WebContainer<*>): LongClickListener? {
        return if (delegate != null) {
            delegate!!.createInterfaceConfig(webInterface)
        } else null
    }

    /**
     * getInstance runs this once before it publishes the instance; a later call reads webConfig
     * again and replaces the delegate.
     */
    fun initDelegate() {
        delegate = AppConfig.instance.webConfig
    }

    companion object {
        @Volatile
        private var instance: WebViewHookManager? = null
        fun getInstance(): WebViewHookManager {
            if (null == instance) {
                synchronized(WebViewHookManager::class.java) {
                    if (null == instance) {
                        // The delegate is read before instance is assigned, so no thread gets a
                        // manager that has not yet loaded its delegate.
                        val created = WebViewHookManager()
                        created.initDelegate()
                        instance = created
                    }
                }
            }
            return instance!!
        }
    }
}

package com.miretor.stl.web.webcontainer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * The X5 web view the containers build on: a hook for JS prompts, a view cache and release.
 */
open class WebViewEx : WebView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * A JS prompt the page raised: true when handled here (result confirmed), null or false to let the
     * chrome client show it.
     */
    open fun handleJsPrompt(message: String, result: JsPromptResult?): Boolean? = null

    open fun getCachedView(viewId: Int): View? = findViewById(viewId)

    open fun clearViewCache() {}

    /** Stops the page and frees the view; it cannot be used afterwards. */
    open fun release() {
        stopLoading()
        clearViewCache()
        (parent as? ViewGroup)?.removeView(this)
        removeAllViews()
        destroy()
    }

    open class WebViewClientEx : WebViewClient() {
        open fun releaseWebView(ex: WebViewEx?) {}
    }

    open class WebChromeClientEx : WebChromeClient() {
        open fun releaseWebView(view: WebViewEx?) {}

        /** The X5 prompt, handed on with the web view as a WebViewEx. */
        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
            return onJsPrompt(view as? WebViewEx, url, message, defaultValue, result) ||
                super.onJsPrompt(view, url, message, defaultValue, result)
        }

        open fun onJsPrompt(view: WebViewEx?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean = false
    }
}

/*
 * Hooks into web view page loading and, when a page finishes, runs JavaScript read from app assets
 * inside it. Every other hook returns false or null, so loading, requests and container setup are
 * left to default handling. The finished URL decides which scripts run: a substring match and an
 * imgPre query parameter are checked independently, so both scripts can run on one page.
 */
package com.bralavia.ghs.config.impl

import android.content.res.AssetManager
import com.miretor.stl.util.StringUtil
import com.miretor.stl.web.dispatch.parse.JsBridgeUtils
import com.miretor.stl.web.webcontainer.WebContainer
import com.miretor.stl.web.webcontainer.callback.FileChooserCallback
import com.miretor.stl.web.webcontainer.callback.LongClickListener
import com.bralavia.component.util.AppContext
import com.bralavia.component.web.webclient.WebViewHook
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView

/**
 * @Description： web js 注入
 */
class WebScriptInjector: WebViewHook {
    /**
     * Returning false lets the web view load every URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return null
    }

    override fun shouldInterceptUrl(view: WebView?, url: String?): WebResourceResponse? {
        return null
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Empty or null URLs return here, which keeps the later url!! from throwing.
        if (StringUtil.isEmpty(url)){
            return
        }
        // A plain substring test, so the text can appear anywhere in the URL, including its query.
        if (url!!.contains("pages.example")) {
            try {
                var assetManager = AppContext.getContext().assets
                var inputStream = assetManager.open("b.js", AssetManager.ACCESS_STREAMING)
                var string = JsBridgeUtils.readStream(inputStream)
                view?.evaluateJavascript(string, null)
                // Runs after b.js on the same view; any exception from opening, reading or
                // evaluating is caught and ignored.
                view?.evaluateJavascript("removeNav()", null)
            }catch (e: Exception) {

            }
        }
        // Only the exact value "1" matches: "?imgPre=1" injects c.js, while "?imgPre=true" or a
        // missing key does not.
        if (JsBridgeUtils.parseQueryParams(url).containsKey("imgPre") && StringUtil.isEqual("1",  JsBridgeUtils.parseQueryParams(url).get("imgPre"))
        ) {
            try {
                var assetManager = AppContext.getContext().assets
                var inputStream = assetManager.open("c.js", AssetManager.ACCESS_STREAMING)
                var string = JsBridgeUtils.readStream(inputStream)
                view?.evaluateJavascript(string, null)
            }catch (e: Exception) {

            }
        }
    }

    override fun createWebInterface(webInterface: WebContainer<*>): FileChooserCallback? {
        return null
    }

    override fun createInterfaceConfig(webInterface: WebContainer<*>): LongClickListener? {
        return null
    }
}

/*
 * Lists the WebView callbacks an app can plug in: a page-finished notice, a URL-override decision,
 * two resource-interception points (one by URL string, one by request object) and factories that
 * build a file chooser callback and a long-click listener from a WebContainer.
 */
package com.bralavia.component.web.webclient

import com.miretor.stl.web.webcontainer.WebContainer
import com.miretor.stl.web.webcontainer.callback.FileChooserCallback
import com.miretor.stl.web.webcontainer.callback.LongClickListener
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView

/**
 * The interception and factory methods return nullable types, so an implementation can hand back
 * null.
 */
interface WebViewHook {
    fun onPageFinished(view: WebView?, url: String?)

    fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean

    fun shouldInterceptUrl(view: WebView?, url: String?): WebResourceResponse?

    fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?

    fun createWebInterface(webInterface: WebContainer<*>): FileChooserCallback?

    fun createInterfaceConfig(webInterface: WebContainer<*>): LongClickListener?
}

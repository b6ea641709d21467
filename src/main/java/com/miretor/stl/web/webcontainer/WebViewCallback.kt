/*
 * Declares the page-load, error and title events that a container receives from the
 * com.tencent.smtt WebView; every method is abstract, so an implementer must handle all six.
 */
package com.miretor.stl.web.webcontainer

import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView

interface WebViewCallback {

    /**
     * The errorCode default of 0 only helps callers that omit it; an override cannot declare its
     * own default.
     */
    fun onReceivedError2(view: WebView?, errorCode: Int = 0, description: String?, failingUrl: String?)

    fun onReceivedSslError2(view: WebView?, handler: SslErrorHandler?, error: SslError?)

    fun onReceivedHttpError2(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?)

    fun onPageFinished2(view: WebView?, url: String?)

    fun onPageStarted2(view: WebView?, url: String?, favicon: Bitmap?)

    fun onReceivedTitle2(view: WebView?, title: String?)
}

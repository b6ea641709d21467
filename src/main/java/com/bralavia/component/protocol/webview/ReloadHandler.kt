/*
 * Reloads the calling web view's current page and replies success; the param is never read.
 */
package com.bralavia.component.protocol.webview

import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class ReloadHandler : BaseWebDispatcher<Any>() {
    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, param: Any?): ProtocolCallback {
        // WebView.reload only starts the reload, so success is replied before the page finishes
        // loading.
        web.webView!!.reload()
        return replySuccess(callBack)
    }
}

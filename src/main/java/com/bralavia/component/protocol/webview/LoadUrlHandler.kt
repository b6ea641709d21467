/*
 * Loads a URL from a web call into the calling web view, replying an error when the url is null or
 * empty.
 */
package com.bralavia.component.protocol.webview

import com.miretor.stl.util.StringUtil
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.protocol.UrlResolver
import com.bralavia.component.protocol.webview.param.UrlParam
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class LoadUrlHandler : BaseWebDispatcher<UrlParam>() {
    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, param: UrlParam?): ProtocolCallback {
        if (param == null || StringUtil.isEmpty(param.url)) {
            return replyError(callBack)
        }
        var url = param.url!!
        if (!StringUtil.startsWith(param.url, "http://") && !StringUtil.startsWith(url, "https://")) {
            val originUrl = web.webView!!.url
            url = UrlResolver.resolveUrl(originUrl, url)
        }
        web.webView!!.loadUrl(url)
        return replySuccess(callBack)
    }
}

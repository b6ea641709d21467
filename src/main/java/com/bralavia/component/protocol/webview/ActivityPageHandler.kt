/*
 * Turns off pull-to-refresh when the web view is hosted by a BizWebViewActivity and then replies
 * success. Any other host gets an error reply, and the param is never read.
 */
package com.bralavia.component.protocol.webview

import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.activity.BizWebViewActivity
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class ActivityPageHandler : BaseWebDispatcher<Any>() {
    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, param: Any?): ProtocolCallback {
        val result: ProtocolCallback
        // This is the same setPullToRefresh call that PullRefreshHandler makes with its
        // enableNestedScroll flag.
        if (web.getActivity() is BizWebViewActivity) {
            val activity = web.getActivity() as BizWebViewActivity?
            activity!!.setPullToRefresh(false)
            result = replySuccess(callBack)
        } else {
            result = replyError(callBack)
        }
        return result
    }
}

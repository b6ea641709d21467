/*
 * Applies a web call's pull settings. enable goes to the web callback's pull switch, and
 * enableNestedScroll goes to the activity's pull-to-refresh, but only for a BizWebViewActivity
 * host. A null param replies an error; otherwise the reply is success, even when the host is some
 * other activity.
 */
package com.bralavia.component.protocol.webview

import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.protocol.webview.param.PullRefreshParam
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.activity.BizWebViewActivity
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class PullRefreshHandler : BaseWebDispatcher<PullRefreshParam>() {
    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, param: PullRefreshParam?): ProtocolCallback {
        if (param == null) {
            return replyError(callBack)
        }
        web.setPullEnabled(param.enable)
        if (web.getActivity() is BizWebViewActivity) {
            val activity = web.getActivity() as BizWebViewActivity
            activity.setPullToRefresh(param.enableNestedScroll)
        }
        return replySuccess(callBack)
    }
}

/*
 * Shows or hides the title bar of a BizWebViewActivity according to the call's hide flag. A null
 * parameter or a host of another type gets the error reply.
 */
package com.bralavia.component.protocol.webview

import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.protocol.webview.param.WebHideBackParam
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.activity.BizWebViewActivity
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class WebHideBackHandler : BaseWebDispatcher<WebHideBackParam>() {
    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, param: WebHideBackParam?): ProtocolCallback {
        return if (param == null) {
            replyError(callBack)
        } else if (web.getActivity() is BizWebViewActivity) {
            val activity = web.getActivity() as BizWebViewActivity
            // The flag is negated: hide = true passes false to setTitleBarVisible, which acts on
            // the whole title bar rather than on a back button alone.
            activity.setTitleBarVisible(!param.hide)
            replySuccess(callBack)
        } else {
            replyError(callBack)
        }
    }
}

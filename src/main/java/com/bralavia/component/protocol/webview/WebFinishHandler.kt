/*
 * Closes the hosting activity whatever the parameter holds, and replies with an error only when
 * there is no activity.
 */
package com.bralavia.component.protocol.webview

import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class WebFinishHandler : BaseWebDispatcher<Any>() {
    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, param: Any?): ProtocolCallback {
        return if (web.getActivity() != null) {
            web.getActivity()!!.finish()
            // finish() only asks Android to close the activity, so this reply is sent while the
            // page still exists.
            replySuccess(callBack)
        } else replyError(callBack)
    }
}

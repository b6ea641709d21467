/*
 * Sets the title text and its tap action on the hosting BizWebViewActivity. A call with no usable
 * title, or a host of another type, gets the generic error reply.
 */
package com.bralavia.component.protocol.webview

import android.text.TextUtils
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.protocol.webview.param.TitleParam
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.activity.BizWebViewActivity
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class TitleHandler : BaseWebDispatcher<TitleParam>() {
    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, param: TitleParam?): ProtocolCallback {
        // TextUtils.isEmpty treats null and "" alike, so either one is rejected and the current
        // title is left unchanged.
        return if (param != null && !TextUtils.isEmpty(param.title)) {
            if (web.getActivity() is BizWebViewActivity) {
                val activity = web.getActivity() as BizWebViewActivity
                // The onclick value is passed through as is and may be null.
                activity.setTitleAndAction(param.title, param.onclick)
                replySuccess(callBack)
            } else {
                // Unlike BarRightHandler, a host of the wrong type gets the generic error here
                // rather than a separate code.
                replyError(callBack)
            }
        } else {
            replyError(callBack)
        }
    }
}

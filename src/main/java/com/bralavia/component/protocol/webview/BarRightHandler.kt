/*
 * Sets the right-hand title-bar button of a BizWebViewActivity from the call's title, icon and
 * onclick values. A null parameter gets an error reply. A host that is not a BizWebViewActivity
 * gets reply code 1, which is kept separate from the error reply.
 */
package com.bralavia.component.protocol.webview

import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.protocol.webview.param.BarRightParam
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.activity.BizWebViewActivity
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class BarRightHandler : BaseWebDispatcher<BarRightParam>() {
    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, param: BarRightParam?): ProtocolCallback {
        return if (param != null) {
            if (web.getActivity() is BizWebViewActivity) {
                val activity = web.getActivity() as BizWebViewActivity
                // Each null field becomes an empty string, so setIconButton always gets three
                // non-null strings; for example, a call carrying only an icon becomes ("", icon,
                // "").
                val title = param.title ?: ""
                val icon = param.icon ?: ""
                val onclick = param.onclick ?: ""
                activity.setIconButton(title, icon, onclick)
                replySuccess(callBack)
            } else {
                replyCode(callBack, 1)
            }
        } else {
            replyError(callBack)
        }
    }
}

/*
 * Installs a back-press interceptor on a BizWebViewActivity. On each back press the interceptor
 * claims the press, and replies success on the stored callback, only if the call enabled it.
 * Otherwise it lets the press through.
 */
package com.bralavia.component.protocol.webview

import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.protocol.webview.param.WebBackListenParam
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.activity.BizWebViewActivity
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView

class WebBackListenHandler : BaseWebDispatcher<WebBackListenParam?>() {
    override fun handleCall(web: BizWebViewCallback<BizWebView>, callBack: ProtocolCallback, param: WebBackListenParam?): ProtocolCallback {
        if (web.getActivity() is BizWebViewActivity) {
            val activity = web.getActivity() as BizWebViewActivity
            activity.setOnBackPressedListener(object : BizWebViewActivity.BackPressedInterceptor {
                override fun shouldIntercept(): Boolean {
                    // The parameter is captured at registration, so this call's enable flag
                    // decides every later press. Each intercepted press sends another reply on the
                    // same callback.
                    return if (param != null && param.enable) {
                        replySuccess(callBack)
                        true
                    } else {
                        false
                    }
                }
            })
        }
        // The call is completed even when the host is not a BizWebViewActivity, so the page cannot
        // tell whether the interceptor was installed.
        return complete(callBack)
    }
}

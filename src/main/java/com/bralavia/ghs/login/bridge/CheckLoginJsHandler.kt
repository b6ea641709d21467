/*
 * Answers a web page's login check over the JS bridge. It reads UserHelper at call time and
 * replies with data success true for a logged-in user, otherwise with an error message.
 */
package com.bralavia.ghs.login.bridge

import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.util.MapUtil
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView
import com.bralavia.ghs.base.config.UserHelper

class CheckLoginJsHandler : BaseWebDispatcher<Any>() {

    override fun handleCall(
        web: BizWebViewCallback<BizWebView>,
        callBack: ProtocolCallback,
        o: Any?
    ): ProtocolCallback? {
        val userHelper = UserHelper.getInstance()
        if (userHelper.isLoggedIn) {
            // Only success is returned here. No user id or token is exposed by this handler.
            return replyWithData(callBack, MapUtil().add("success", true))
        } else {
            return replyErrorMessage(callBack, "用户未登录")
        }
    }
}

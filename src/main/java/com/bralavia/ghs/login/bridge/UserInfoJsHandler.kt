/*
 * Gives a web page the current login state over the JS bridge. It replies with data carrying
 * isLogin, userId and token as UserHelper holds them at call time.
 */
package com.bralavia.ghs.login.bridge

import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.util.MapUtil
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView
import com.bralavia.ghs.base.config.UserHelper

class UserInfoJsHandler : BaseWebDispatcher<Any>() {

    override fun handleCall(
        web: BizWebViewCallback<BizWebView>,
        callBack: ProtocolCallback,
        o: Any?
    ): ProtocolCallback? {
        val userHelper = UserHelper.getInstance()
        // No login check comes first. A logged-out caller still gets isLogin false alongside
        // whatever userId and token UserHelper currently reports.
        return replyWithData(
            callBack,
            MapUtil().add("isLogin", userHelper.isLoggedIn).add("userId", userHelper.userId)
                .add("token", userHelper.token)
        )
    }
}

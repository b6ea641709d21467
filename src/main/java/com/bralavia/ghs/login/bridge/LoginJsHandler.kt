/*
 * Lets a web page force a fresh login over the JS bridge. Any current session is ended, and the
 * login/login route is opened from the web view's activity. A RESULT_OK with a logged-in user
 * answers success with userId and token. Anything else, including a cancel, answers success false.
 */
package com.bralavia.ghs.login.bridge

import android.app.Activity
import android.content.Intent
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.bralavia.component.router.Navigator
import com.bralavia.component.router.RouteCallbackAdapter
import com.bralavia.component.router.RouteUrl
import com.bralavia.component.util.MapUtil
import com.bralavia.component.web.BizWebViewCallback
import com.bralavia.component.web.biz.activity.BizWebViewActivity
import com.bralavia.component.web.biz.jsbridge.BaseWebDispatcher
import com.bralavia.component.web.widget.BizWebView
import com.bralavia.ghs.base.config.UserHelper

// 跳转到登录页
class LoginJsHandler : BaseWebDispatcher<Any?>() {

    override fun handleCall(
        web: BizWebViewCallback<BizWebView>,
        callBack: ProtocolCallback,
        o: Any?
    ): ProtocolCallback {
        val userHelper = UserHelper.getInstance()
        // The user is logged out first, so the login page always opens without a session, even for
        // a user who was already logged in.
        if (userHelper.isLoggedIn) {
            UserHelper.getInstance().logout()
        }
        val url = RouteUrl.toUrl("login/login")
        Navigator.openWithCallback(
            web.getActivity()!!,
            url,
            object : RouteCallbackAdapter<BizWebViewActivity>() {
                override fun onResult(
                    requestActivity: BizWebViewActivity,
                    requestCode: Int,
                    resultCode: Int,
                    intent: Intent?
                ) {
                    // Both RESULT_OK and a live session are required. An OK result without a saved
                    // user still falls through to the false reply.
                    if (resultCode == Activity.RESULT_OK) {
                        if (UserHelper.getInstance().isLoggedIn) {
                            val helper = UserHelper.getInstance()
                            replyWithData(
                                callBack,
                                MapUtil().add("success", helper.isLoggedIn).add("userId", helper.userId)
                                    .add("token", helper.token)
                            )
                            return
                        }
                    }
                    replyWithData(callBack, MapUtil().add("success", false))
                }
            })
        // Returned at once, while the reply is delivered later from onResult.
        return callBack
    }
}

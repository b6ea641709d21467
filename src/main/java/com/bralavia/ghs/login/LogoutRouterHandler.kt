/*
 * Handles the login/logout route. It logs the user out through UserHelper only when a session
 * exists, then reports success to the callback either way.
 */
package com.bralavia.ghs.login

import android.content.Context
import com.miretor.stl.router.RouteApplier
import com.miretor.stl.router.RouteCallback
import com.miretor.stl.router.RouteInfo
import com.bralavia.ghs.base.config.UserHelper

class LogoutRouterHandler : RouteApplier {

    override fun applyRouter(context: Context, routerInfo: RouteInfo, callback: RouteCallback?) {
        val userHelper = UserHelper.getInstance()
        if (userHelper.isLoggedIn) {
            UserHelper.getInstance().logout()
        }
        callback?.onSuccess()
    }
}

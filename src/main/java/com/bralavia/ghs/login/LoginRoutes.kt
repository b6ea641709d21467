/*
 * Declares the router table for the login module under the ghs scheme: login/login opens
 * LoginActivity with a request code, and login/logout runs LogoutRouterHandler instead of an
 * activity.
 */
package com.bralavia.ghs.login

import com.miretor.stl.router.annotation.Activity
import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RequestCode
import com.miretor.stl.router.annotation.RouterHandler
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme

@RouterScheme("ghs")
@RouterHost("app.example")
interface LoginRoutes {

    /** 登录 */
    @RequestCode(9001)
    @Path("login/login")
    @Activity(LoginActivity::class)
    fun login()

    /** 退出登陆 */
    @Path("login/logout")
    @RouterHandler(LogoutRouterHandler::class)
    fun logout()
}

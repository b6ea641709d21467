/*
 * Callbacks a caller implements to follow an authorization login: start, success with AuthInfo,
 * failure, cancel and logout.
 */
package com.bralavia.component.umeng.auth

import com.bralavia.component.umeng.auth.data.AuthInfo

interface AuthFlow {

    /**开始授权登录*/
    fun onAuthStart()

    /**授权成功*/
    fun onAuthSuccess(authInfo: AuthInfo)

    /**授权失败*/
    fun onAuthFailed(message: String)

    /**授权取消*/
    fun onAuthCancel()

    /**取消授权*/
    fun onLogout()
}

/*
 * Wraps the login server calls: each method puts its arguments into a MapUtil through chained add
 * calls and hands the map, with an endpoint key, to the inherited request method, which reports
 * through the given BizCallback. The class holds no state of its own, so the methods can be called
 * in any order. The smsVerifyToken that loginSms and bindPhone take matches the field of the
 * SendSmsResult that requestSms delivers.
 */
package com.bralavia.ghs.login.data

import com.bralavia.component.http.BizCallback
import com.bralavia.component.umeng.auth.data.AuthInfo
import com.bralavia.component.util.MapUtil
import com.bralavia.ghs.base.config.BaseApi
import com.bralavia.ghs.base.data.UserInfo
import com.bralavia.ghs.login.data.model.SendSmsResult

/**
 * 登录
 */
class LoginRepository : BaseApi() {

    /**
     * 登录授权接口
     */
    fun loginOAuth(
            authType: String,
            authInfo: AuthInfo,
            spreadId: String?,
            callback: BizCallback<UserInfo>
    ) {
        // spreadId may be null here and goes to add unchanged; authInfo goes into the map as a
        // whole object, not as separate fields.
        val param = MapUtil()
                .add("authType", authType)
                .add("authInfo", authInfo)
                .add("spreadId", spreadId)
        // apiLoginOAuth is the endpoint key; request passes the UserInfo result or the failure to
        // callback.
        request("apiLoginOAuth", param, callback)
    }

    /**
     * 请求发送验证码
     */
    fun requestSms(
            telephone: String,
            smsType: String,
            callback: BizCallback<SendSmsResult>
    ) {
        // The SendSmsResult that callback receives carries the token that the SMS login and phone
        // binding calls expect alongside the code.
        val param = MapUtil()
                .add("telephone", telephone)
                .add("smsType", smsType)
        request("apiRequestSMS", param, callback)
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(
            telephone: String,
            smsCode: String,
            smsVerifyToken: String,
            authType: String,
            accountId: String,
            spreadId: String,
            callback: BizCallback<UserInfo>
    ) {
        // Unlike loginOAuth and loginSms, spreadId is non-null here, as is every other value.
        val param = MapUtil()
                .add("telephone", telephone)
                .add("smsCode", smsCode)
                .add("authType", authType)
                .add("accountId", accountId)
                .add("smsVerifyToken", smsVerifyToken)
                .add("spreadId", spreadId)
        request("apiBindPhone", param, callback)
    }

    /**
     * 验证码登录
     */
    fun loginSms(
            telephone: String,
            smsCode: String,
            smsVerifyToken: String,
            spreadId: String?,
            callback: BizCallback<UserInfo>
    ) {
        // Same telephone, code and token as bindPhone but without authType or accountId, and
        // spreadId may be null.
        val param = MapUtil()
                .add("telephone", telephone)
                .add("smsCode", smsCode)
                .add("spreadId", spreadId)
                .add("smsVerifyToken", smsVerifyToken)
        request("apiLoginSMS", param, callback)
    }

    /**
     * 提交用户基础信息
     */
    fun updatePersonasBasic(gender: String, nick: String, spreadId: String, callback: BizCallback<String>) {
        // The result arrives as a plain String rather than a UserInfo.
        val param = MapUtil()
                .add("gender", gender)
                .add("nick", nick)
                .add("spreadId", spreadId)
        request("apiPersonasBasic", param, callback)
    }

}

/*
 * Drives SMS and third-party login for the login screen. sendSmsCode obtains a verify token and
 * starts a 60-second resend countdown. login exchanges phone, code and that token for a UserInfo,
 * and loginWithAuth does the same for an OAuth grant. Saved users update the HTTP session, and the
 * outcome is published on LiveData fields the page observes.
 */
package com.bralavia.ghs.login

import android.os.CountDownTimer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.MutableLiveData
import com.eastwood.common.mis.MisService
import com.miretor.btl.common.ActivityResult
import com.miretor.btl.common.Toast2
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.util.StringUtil
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.config.HttpConfig
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.component.umeng.auth.data.AuthInfo
import com.bralavia.component.util.MapUtil
import com.bralavia.component.util.cache.CacheManager
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.base.data.UserInfo
import com.bralavia.ghs.global.data.RouteManager
import com.bralavia.ghs.login.data.LoginRepository
import com.bralavia.ghs.login.data.model.SendSmsResult

class LoginViewModel : BizViewModel() {

    private val loginRepository = LoginRepository()

    /**
     * Filled from RouteManager's routeUrl in onCreate. It stays null until then and is sent as is.
     */
    private var deviceId: String? = null

    // 需微信授权后绑定手机号
    var bindInfoLive = MutableLiveData<MapUtil>()

    // 短信验证码发送倒计时
    private var countDownTimer: CountDownTimer? = null
    /**
     * Receives the remaining milliseconds on each tick, falling from about 60000 toward 0 in steps
     * of 1000. In this class countdownTextLive only gets an empty string, when a run finishes.
     */
    var countdownLive = MutableLiveData<Long>()
    var countdownTextLive = MutableLiveData<String>()

    // 无邀请码的用户，需要绑定邀请码
    var needAddSpreadIdLive = MutableLiveData<Boolean>()

    var alreadyLoggedInLive = MutableLiveData<Boolean>()

    // 验证码发送成功
    var smsSentLive = MutableLiveData<Boolean>()

    // 需要完善信息
    var needFillInfoLive = MutableLiveData<Boolean>()

    /**
     * Set only by a successful sendSmsCode reply with a non-empty token. login refuses to run
     * while it is empty, and a later send replaces it.
     */
    private var smsVerifyToken: String? = null

    override fun onCreate() {
        super.onCreate()
        deviceId = MisService.getService(RouteManager::class.java).routeUrl
    }

    override fun loadData() {}

    /**
     * Builds the timer on first use and reuses it afterwards, so each successful send calls
     * start() again on the same 60-second, one-second-interval instance.
     */
    private fun startCountdown() {
        if (countDownTimer == null) {
            countDownTimer = object : CountDownTimer(60 * 1000L, 1000) {
                override fun onTick(l: Long) {
                    countdownLive.postValue(l)
                }

                override fun onFinish() {
                    countdownTextLive.postValue("")
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * Stops the countdown when this observer receives ON_DESTROY, so no further ticks post to the
     * LiveData.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        countDownTimer?.cancel()
    }

    /**
     * Requests an SMS with the fixed purpose login. Only a non-null result with a non-empty
     * smsVerifyToken stores the token, shows the sent notice, starts the countdown and posts
     * smsSentLive true. Any other success reply is ignored without a message.
     */
    fun sendSmsCode(telephone: String) {
        loginRepository.requestSms(telephone, "login",
            object : BizCallback<SendSmsResult>(messageHost) {
                // The three overrides supply Toast2.error() as placeholder, turn the loading
                // indicator off and return false from interceptError for every code.
                override fun getPlaceholder(): Toast2 {
                    return Toast2.error()
                }

                override fun isLoadingVisible(): Boolean {
                    return false
                }

                override fun interceptError(code: Int, response: BizResponse<*>?): Boolean {
                    return false
                }

                override fun onSuccessData(data: SendSmsResult?) {
                    handleSendSms(data)
                }

                private fun handleSendSms(result: SendSmsResult?) {
                    if (result != null && StringUtil.isNotEmpty(result.smsVerifyToken)) {
                        smsVerifyToken = result.smsVerifyToken
                        messageHost.showText("短信验证码已发送")
                        startCountdown()
                        smsSentLive.postValue(true)
                    }
                }
            })
    }

    /**
     * Guards on smsVerifyToken first, so calling login before a successful sendSmsCode only shows
     * a prompt and sends nothing.
     */
    fun login(phone: String, smsCode: String) {
        if (StringUtil.isEmpty(smsVerifyToken)) {
            messageHost.showText("请先获取短信验证码")
            return
        }
        loginRepository.loginSms(phone, smsCode, smsVerifyToken!!, deviceId,
            object : BizCallback<UserInfo>(messageHost) {
                override fun getPlaceholder(): Toast2 {
                    return Toast2.error()
                }

                override fun isLoadingVisible(): Boolean {
                    return false
                }

                override fun interceptError(code: Int, response: BizResponse<*>?): Boolean {
                    return false
                }

                override fun onSuccessData(data: UserInfo?) {
                    handleLoginSuccess(data, phone)
                }

                // Keeps the typed phone when the server returns no telephone, and goes on only if
                // saveUserInfo reports success. The outcome checks needAddSpreadId first, then
                // needsFillInfo(). Otherwise it reports success, plus needFillInfoLive if the
                // stored user's needFillInfo flag is set. For example, needAddSpreadId true yields
                // only needAddSpreadIdLive.
                private fun handleLoginSuccess(info: UserInfo?, phone: String) {
                    if (info != null) {
                        if (StringUtil.isEmpty(info.telephone)) {
                            info.telephone = phone
                        }
                        if (UserHelper.getInstance().saveUserInfo(info)) {
                            HttpConfig.getInstance().updateSession(info.userId, info.token)
                            if (info.needAddSpreadId) {
                                needAddSpreadIdLive.postValue(true)
                            } else {
                                if (UserHelper.getInstance().needsFillInfo()) {
                                    alreadyLoggedInLive.postValue(true)
                                } else {
                                    val userHelper = UserHelper.getInstance()
                                    if (userHelper.userInfo.needFillInfo) {
                                        needFillInfoLive.postValue(true)
                                    }
                                    messageHost.showText("登录成功")
                                    messageHost.postResult(ActivityResult.ok())
                                }
                            }
                            // Posted for every saved login, whichever of the three branches ran.
                            EventBuses.postAction("event_user_login")
                        }
                    }
                }
            })
    }

    // 三方登录
    fun loginWithAuth(
        authType: String,
        authInfo: AuthInfo
    ) {
        loginRepository.loginOAuth(authType, authInfo, deviceId,
            object : BizCallback<UserInfo>(messageHost) {
                override fun getPlaceholder(): Toast2 {
                    return Toast2.error()
                }

                override fun isLoadingVisible(): Boolean {
                    return false
                }

                override fun interceptError(code: Int, response: BizResponse<*>?): Boolean {
                    return false
                }

                override fun onSuccessData(data: UserInfo?) {
                    handleAuthSuccess(data, authType, authInfo)
                }

                private fun handleAuthSuccess(
                    info: UserInfo?,
                    authType: String,
                    authInfo: AuthInfo
                ) {
                    if (info != null) {
                        // The auth info is cached before the binding check, so it is stored for
                        // both the bind outcome and the direct-login outcome.
                        CacheManager.logoutCache.put("wx_auth_info", authInfo)
                        // 第三方登录未绑定手机号
                        if (info.needBindTelephone) {
                            // Binding needs the server's userAccountId. Without it the flow stops
                            // with a service error message and posts nothing.
                            if (StringUtil.isEmpty(info.userAccountId)) {
                                messageHost.showText("服务异常，请稍后再试。")
                                return
                            }
                            // The page receives authType and accountId to start phone binding. No
                            // session is created on this path.
                            bindInfoLive.postValue(
                                MapUtil()
                                    .add("authType", authType)
                                    .add("accountId", info.userAccountId)
                            )
                        } else {
                            // 已绑定手机号，直接登录
                            UserHelper.getInstance().saveUserInfo(info)
                            HttpConfig.getInstance().updateSession(
                                info.userId,
                                info.token
                            )
                            // Follows the same outcome order as handleLoginSuccess in login.
                            if (info.needAddSpreadId) {
                                needAddSpreadIdLive.postValue(true)
                            } else {
                                if (UserHelper.getInstance().needsFillInfo()) {
                                    alreadyLoggedInLive.postValue(true)
                                } else {
                                    val userHelper = UserHelper.getInstance()
                                    if (userHelper.userInfo.needFillInfo) {
                                        needFillInfoLive.postValue(true)
                                    }
                                    messageHost.showText("登录成功")
                                    messageHost.postResult(ActivityResult.ok())
                                }
                            }
                            EventBuses.postAction("event_user_login")
                        }
                    }
                }
            })
    }
}

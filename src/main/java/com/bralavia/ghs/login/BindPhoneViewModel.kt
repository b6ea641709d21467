/*
 * Drives a phone-binding screen: it requests an SMS code, keeps the returned verification token
 * and runs a 60-second resend countdown. It then submits the phone, the code, that token and the
 * screen arguments to bind the phone. On success the returned user info is saved, the HTTP session
 * is updated, and LiveData flags or an OK activity result tell the view what to do next.
 * sendSmsCode must succeed before bindPhone, because bindPhone stops without a stored token. The
 * timer is built once, reused on later sends, and cancelled by destroy.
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
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.http.config.HttpConfig
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.base.data.UserInfo
import com.bralavia.ghs.global.data.ISpreadIdService
import com.bralavia.ghs.login.data.LoginRepository
import com.bralavia.ghs.login.data.model.SendSmsResult

class BindPhoneViewModel : BizViewModel() {
    private var countDownTimer: CountDownTimer? = null
    private val loginRepository = LoginRepository()

    /**
     * Set only by handleSmsResult when the response carries a non-empty token; each later
     * successful send replaces it.
     */
    private var smsVerifyToken: String? = null
    /**
     * Read from the screen arguments on every access, falling back to an empty string when the key
     * is absent; accountId below works the same way.
     */
    private val authType: String
        get() = getArgs().getString("authType", "")

    private val accountId: String
        get() = getArgs().getString("accountId", "")

    /**
     * Carries the remaining time in milliseconds, not seconds, for example about 59000, then 58000
     * on the next tick.
     */
    var countdownSeconds: MutableLiveData<Long> = MutableLiveData()
    var countdownText: MutableLiveData<String> = MutableLiveData()
    var spreadIdRequired: MutableLiveData<Boolean> = MutableLiveData()
    var accountExists: MutableLiveData<Boolean> = MutableLiveData()
    var smsSent: MutableLiveData<Boolean> = MutableLiveData()
    var needFillInfo:MutableLiveData<Boolean> = MutableLiveData()

    private fun startCountDown() {
        // The timer is built only on the first send; later sends call start again on the same
        // instance.
        if (countDownTimer == null) {
            val totalTime = 60 * 1000
            countDownTimer = object : CountDownTimer(totalTime.toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    countdownSeconds.postValue(millisUntilFinished)
                }

                override fun onFinish() {
                    // Only the text is cleared here; countdownSeconds keeps the last value posted
                    // by onTick.
                    countdownText.postValue("")
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * Runs only if this object is registered as a lifecycle observer; cancelling stops further
     * onTick and onFinish calls.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        countDownTimer?.cancel()
    }

    override fun loadData() {
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * 发送短信验证码
     */
    fun sendSmsCode(telephone: String) {
        // Sends the scene name "bindPhone"; errors are not intercepted, no loading indicator is
        // shown, and the default error toast is the placeholder.
        loginRepository.requestSms(telephone, "bindPhone", object : BizCallback<SendSmsResult>(messageHost) {
            override fun onSuccessData(data: SendSmsResult?) {
                handleSmsResult(data)
            }

            override fun getPlaceholder(): Toast2 = Toast2.errorDefault()

            override fun interceptError(code: Int, response: BizResponse<*>?): Boolean = false

            override fun isLoadingVisible(): Boolean = false
        })
    }

    private fun handleSmsResult(result: SendSmsResult?) {
        // A null result or an empty token changes nothing: there is no toast, no countdown and
        // smsSent is not posted.
        if (result != null && StringUtil.isNotEmpty(result.smsVerifyToken)) {
            smsVerifyToken = result.smsVerifyToken
            messageHost.showText("短信验证码已发送")
            startCountDown()
            smsSent.postValue(true)
        }
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(phone: String, smsCode: String) {
        if (StringUtil.isEmpty(smsVerifyToken)) {
            messageHost.showText("请先获取验证码")
            return
        }

        // also gives a non-null local copy of the token for the request.
        smsVerifyToken?.also { token ->
            val authType = authType
            val accountId = accountId
            // The spread id is read from the service at the moment of binding.
            val spreadIdService = MisService.getService(ISpreadIdService::class.java)
            val spreadId = spreadIdService.registerSpreadId

            loginRepository.bindPhone(phone, smsCode, token, authType, accountId, spreadId,
                object : BizCallback<UserInfo>(messageHost) {
                    override fun onSuccessData(data: UserInfo?) {
                        handleLoginInfo(data)
                    }

                    private fun handleLoginInfo(info: UserInfo?) {
                        info?.apply {
                            // A response without a telephone is given the number the user entered,
                            // so the saved record always holds it.
                            if (StringUtil.isEmpty(this.telephone)) {
                                this.telephone = phone
                            }
                            val saved = UserHelper.getInstance().saveUserInfo(this)
                            // If saving fails, nothing further happens: the session is not
                            // updated, no flag is posted and no login event is sent.
                            if (saved) {
                                // 更新网络会话的用户和Token
                                HttpConfig
                                    .getInstance()
                                    .updateSession(this.userId, this.token)
                                // 判断是否需要添加邀请码
                                if (this.needAddSpreadId) {
                                    // The branches are ordered: a required spread id wins, then
                                    // the account check, and only otherwise does the screen get an
                                    // OK result.
                                    spreadIdRequired.postValue(true)
                                } else {
                                    if (UserHelper.getInstance().needsFillInfo()) {
                                        accountExists.postValue(true)
                                    } else {
                                        // 判断是否需要完善个人信息
                                        if (UserHelper.getInstance().userInfo.needFillInfo) {
                                            // Reads the flag from the user info stored in
                                            // UserHelper, not from the local object; it is posted
                                            // in addition to the OK result below.
                                            this@BindPhoneViewModel.needFillInfo.postValue(true)
                                        }
                                        messageHost.postResult(ActivityResult.ok())
                                        messageHost.showText("绑定手机号成功")
                                    }
                                }
                                // 处理通用的逻辑
                                EventBuses.postAction("event_user_login")
                            }
                        }
                    }

                    override fun getPlaceholder(): Toast2 = Toast2.errorDefault()

                    override fun interceptError(code: Int, response: BizResponse<*>?): Boolean = false

                    override fun isLoadingVisible(): Boolean = false
                }
            )
        }
    }
}

/*
 * Runs a phone-number and SMS-code login page that also offers WeChat login, forwarding every user
 * action to LoginViewModel and redrawing itself from that model's LiveData. Text watchers decide
 * when the send and login buttons are enabled, and one throttled click listener sends the three
 * clickable views to sendSmsCode, login or the WeChat auth flow. Observers drive the countdown
 * label, open the bind-phone or completion page, or route elsewhere. The countingDown flag is
 * shared between the countdown observers and the phone watcher. A RESULT_OK coming back from
 * either child page closes this page with RESULT_OK.
 */
package com.bralavia.ghs.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.lifecycle.Observer
import com.miretor.stl.ui.layout.TextWatcherAdapter
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.UICompatUtils
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.share.ShareHelper
import com.bralavia.component.router.Navigator
import com.bralavia.component.router.RouteCallbackAdapter
import com.bralavia.component.router.RouteUrl
import com.bralavia.component.umeng.auth.AuthFlow
import com.bralavia.component.umeng.auth.AuthManager
import com.bralavia.component.umeng.auth.data.AuthInfo
import com.bralavia.ghs.base.util.AppUtils
import com.bralavia.view.EditTextWithDelete

class LoginActivity : BaseActivity<LoginViewModel>() {

    private lateinit var mEvLoginPhone: EditTextWithDelete
    private lateinit var mEvLoginSms: EditTextWithDelete
    private lateinit var mBtnSendSms: ShapeButton
    private lateinit var mBtnLogin: ShapeButton
    private lateinit var mSmsLine: View
    private lateinit var mLoginLine: View
    /**
     * Set on every countdown tick and cleared only when countdownTextLive fires, so typing the
     * number again during a countdown cannot re-enable the send button.
     */
    private var countingDown = false

    private lateinit var mIvWxLogin: View

    /**
     * Both request codes are matched in onActivityResult, where either one with RESULT_OK finishes
     * this page the same way.
     */
    private val bindPhoneRequestCode = 10001
    private val completionRequestCode = 10002

    /**
     * One listener serves all three views and picks the action by view identity; because viewModel
     * is nullable, a click does nothing while it is absent.
     */
    private val clickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(view: View) {
            if (view == mBtnLogin) {
                mEvLoginSms.hideKeyboard()
                viewModel?.login(mEvLoginPhone.getTextValue(), mEvLoginSms.getTextValue())
            } else if (view == mBtnSendSms) {
                viewModel?.sendSmsCode(mEvLoginPhone.getTextValue())
            } else if (view == mIvWxLogin) {
                startNetworkListener()
            }
        }
    }

    override fun getPageName2(): String = "login"
    override fun getLayoutId() = R.layout.activity_login

    /**
     * Every view field is lateinit, so touching one before this method has run throws
     * UninitializedPropertyAccessException.
     */
    override fun bindView(rootView: View) {
        mEvLoginPhone = findViewById(R.id.ev_login_phone)
        mLoginLine = findViewById(R.id.login_line)
        mEvLoginSms = findViewById(R.id.ev_login_sms)
        mBtnSendSms = findViewById(R.id.btn_send_sms)
        mSmsLine = findViewById(R.id.sms_line)
        mBtnLogin = findViewById(R.id.btn_login)

        mIvWxLogin = findViewById(R.id.view_wx_login)

        mBtnSendSms.setOnClickListener(clickListener)
        mBtnLogin.setOnClickListener(clickListener)
        mIvWxLogin.setOnClickListener(clickListener)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // The status layout is hidden here but still gets a close icon whose click finishes the
        // page.
        getStatusLayout().setVisible(false)
        getStatusLayout().setStatusRes(R.drawable.ic_titlebar_close)
        getStatusLayout().setClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                finish()
            }
        })

        mEvLoginPhone.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // A complete phone number enables sending the SMS code when no countdown is running
                if (mEvLoginPhone.getTextValue().length == 11) {
                    mBtnSendSms.isEnabled = !countingDown
                    AppUtils.setButtonEnabledIfFilled(mBtnLogin, mEvLoginPhone, mEvLoginSms)
                } else {
                    mBtnSendSms.isEnabled = false
                    mBtnLogin.isEnabled = false
                }
            }
        })

        mEvLoginSms.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // The SMS watcher only re-checks the login button and does not apply the 11-digit
                // test itself.
                AppUtils.setButtonEnabledIfFilled(mBtnLogin, mEvLoginPhone, mEvLoginSms)
            }
        })

        // The divider under each field turns color_01 while its field has focus and color_11 when
        // focus leaves.
        mEvLoginPhone.setOnNewFocusChange(object : EditTextWithDelete.OnNewFocusChangeListener {
            override fun onFocusChange(etNew: View, hasFocus: Boolean) {
                if (hasFocus) {
                    mLoginLine.setBackgroundResource(R.color.color_01)
                } else {
                    mLoginLine.setBackgroundResource(R.color.color_11)
                }
            }
        })

        mEvLoginSms.setOnNewFocusChange(object : EditTextWithDelete.OnNewFocusChangeListener {
            override fun onFocusChange(etNew: View, hasFocus: Boolean) {
                if (hasFocus) {
                    mSmsLine.setBackgroundResource(R.color.color_01)
                } else {
                    mSmsLine.setBackgroundResource(R.color.color_11)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The status layout is cleared on every resume, including when returning from a child
        // page.
        getStatusLayout().clear()
    }

    override fun observeViewModel() {
        viewModel?.smsSentLive?.observe(this, Observer { sent ->
            if (sent != null && sent) {
                mEvLoginSms.showKeyboard()
            }
        })
        viewModel?.countdownLive?.observe(this, Observer {
            // Each tick arrives in milliseconds and is truncated to whole seconds: 59999 gives 59,
            // shown as "59" plus a small grey "s" and the retry text; a null value throws here.
            val seconds = it!! / 1000L
            countingDown = true
            mBtnSendSms.isEnabled = false
            val text = "${seconds}" + HtmlUtil.sizedText("s", "#999999", 20) + "重新获取"
            mBtnSendSms.text = HtmlUtil.fromHtml(text)
            mBtnSendSms.setTextColor(UICompatUtils.getColor(this, R.color.color_09))
        })
        viewModel?.countdownTextLive?.observe(this, Observer {
            // The end of the countdown re-enables sending and switches the label to resend text in
            // color_01.
            countingDown = false
            mBtnSendSms.isEnabled = true
            mBtnSendSms.text = "重新发送"
            mBtnSendSms.setTextColor(resources.getColor(R.color.color_01))
        })
        viewModel?.needAddSpreadIdLive?.observe(this, Observer {
            val intent = Intent(this, CompletionInfoActivity::class.java)
            startActivityForResult(intent, completionRequestCode)
        })
        // Unlike the other observers, this one dereferences viewModel with !!, so it throws if the
        // model is null.
        viewModel!!.bindInfoLive.observe(this, Observer {
            it ?: return@Observer
            val intent = Intent(this, BindPhoneActivity::class.java)
            // A missing key makes the map return null, which becomes the string "null"; for
            // registerUser, "null".toBoolean() is false.
            val authType = it["authType"].toString()
            intent.putExtra("authType", authType)
            val accountId = it["accountId"].toString()
            intent.putExtra("accountId", accountId)

            val registerUser: Boolean = it["registerUser"].toString().toBoolean()
            intent.putExtra("registerUser", registerUser)

            // Cleared once used, so a recreated page does not open the bind page again.
            viewModel!!.bindInfoLive.value = null
            startActivityForResult(intent, bindPhoneRequestCode)
        })
        viewModel?.alreadyLoggedInLive?.observe(this, Observer {
            // Any result from the routed page, whatever its resultCode, makes this page report
            // RESULT_OK and finish.
            Navigator.openWithCallback(this, RouteUrl.toUrl("personas/show"), object : RouteCallbackAdapter<LoginActivity>() {
                override fun onResult(requestActivity: LoginActivity, requestCode: Int, resultCode: Int, data: Intent?) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
        })
        viewModel?.needFillInfoLive?.observe(this, Observer {
            // Only tracks an event when the value is true; it does not navigate.
            if (it != null && it) {
                mPageTrack.trackEvent("EventBiz_PersonasBusiness_RuleSkip")
            }
        })
    }

    private fun startNetworkListener() {
        // Loading is shown when auth starts, and on success the auth info is passed to
        // loginWithAuth with the "weixin" type. The WeChat session is then logged out, and
        // onLogout below restarts the flow.
        AuthManager.getInstance().loginWithWeixin(this@LoginActivity, object : AuthFlow {
            override fun onAuthStart() {
                getPageController().showLoading()
            }

            override fun onAuthSuccess(authInfo: AuthInfo) {
                viewModel?.loginWithAuth("weixin", authInfo)
                AuthManager.getInstance().logoutWeixin(this@LoginActivity, null)
            }

            // A failed auth leaves the page controller in whatever state onAuthStart set.
            override fun onAuthFailed(msg: String) {

            }

            override fun onAuthCancel() {
                // A cancel switches the page controller to its empty state.
                getPageController().showEmpty()
            }

            // Start the WeChat login again
            override fun onLogout() {
                startNetworkListener()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Every pause switches the page controller to its empty state, replacing any loading state
        // set by the auth flow.
        getPageController().showEmpty()
    }

    override fun onDestroy() {
        // The share helper is released before the superclass teardown runs.
        ShareHelper.release2(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ShareHelper receives every result first, whatever the request code or result code.
        ShareHelper.onActivityResult2(this, requestCode, resultCode, data)
        // Results other than RESULT_OK leave the login page open so the user can try again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == bindPhoneRequestCode) {
                setResult(Activity.RESULT_OK)
                finish()
            } else if (requestCode == completionRequestCode) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}

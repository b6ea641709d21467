/*
 * Lets the user bind a phone number: they type the number and an SMS code, request the code, and
 * submit both to BindPhoneViewModel. Text watchers and the countingDown flag decide when the send
 * and next buttons are enabled. LiveData observers drive the countdown label, keyboard focus and
 * what follows binding. Binding goes on either to CompletionInfoActivity, started for a result, or
 * to the personas/show route, and both paths close this page with RESULT_OK.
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
import com.miretor.stl.util.KeyboardUtil
import com.miretor.stl.util.UICompatUtils
import com.miretor.stl.util.html.HtmlUtil
import com.bralavia.component.router.Navigator
import com.bralavia.component.router.RouteCallbackAdapter
import com.bralavia.component.router.RouteUrl
import com.bralavia.ghs.base.util.AppUtils
import com.bralavia.ghs.login.page.LoginBasePage
import com.bralavia.view.EditTextWithDelete

/**
 * @name：绑定手机号界面
 */
class BindPhoneActivity : LoginBasePage<BindPhoneViewModel>() {
    private lateinit var phoneInput: EditTextWithDelete
    private lateinit var smsInput: EditTextWithDelete
    private lateinit var nextButton: ShapeButton
    private lateinit var sendSmsButton: ShapeButton
    private lateinit var phoneLine: View
    private lateinit var smsLine: View
    /**
     * True from the first countdownSeconds emission until countdownText fires; while true, typing
     * a full phone number does not re-enable sendSmsButton.
     */
    private var countingDown = false

    /**
     * Request code for CompletionInfoActivity; onActivityResult does not compare against it.
     */
    private val resultRequestCode = 10003

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun bindView(rootView: View) {
        phoneInput = findViewById(R.id.ev_login_phone)
        smsInput = findViewById(R.id.ev_login_sms)
        nextButton = findViewById(R.id.btn_next)
        phoneLine = findViewById(R.id.login_line)
        smsLine = findViewById(R.id.sms_line)
        sendSmsButton = findViewById(R.id.btn_send_sms)
        // Both buttons share clickListener, which tells them apart by view identity.
        nextButton.setOnClickListener(clickListener)
        sendSmsButton.setOnClickListener(clickListener)
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        KeyboardUtil.showSoftInput(this, phoneInput)
        phoneInput.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // The code can be sent once textValue is 11 long and no countdown is running.
                // Below that, next is disabled, but sendSmsButton keeps whatever state it already had.
                if (phoneInput.getTextValue().length == 11) {
                    sendSmsButton.isEnabled = !countingDown
                    AppUtils.setButtonEnabledIfFilled(nextButton, phoneInput, smsInput)
                } else {
                    nextButton.isEnabled = false
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Passes 3 and 7 (written as 1 + 2 and 1 + 2 + 4) and 11, the same length
                // afterTextChanged checks, so the number is reformatted on every edit.
                AppUtils.formatInputWithGaps(
                    phoneInput,
                    s, count,
                    1 + 2, 1 + 2 + 4,
                    11
                )
            }
        })
        smsInput.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Any change to the code re-evaluates nextButton against both inputs;
                // sendSmsButton is left untouched here.
                AppUtils.setButtonEnabledIfFilled(nextButton, phoneInput, smsInput)
            }
        })
        phoneInput.setOnNewFocusChange(object : EditTextWithDelete.OnNewFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    // The underline under each input uses color_01 while focused and color_11
                    // otherwise.
                    phoneLine.setBackgroundResource(R.color.color_01)
                } else {
                    phoneLine.setBackgroundResource(R.color.color_11)
                }
            }

        })

        smsInput.setOnNewFocusChange(object : EditTextWithDelete.OnNewFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    smsLine.setBackgroundResource(R.color.color_01)
                } else {
                    smsLine.setBackgroundResource(R.color.color_11)
                }
            }
        })
    }

    override fun observeViewModel() {
        viewModel?.smsSent?.observe(this, Observer {
            // Only a true value moves the keyboard to the code input; null or false is ignored.
            if (it != null && it) {
                KeyboardUtil.showSoftInput(this, smsInput)
            }
        })

        viewModel?.countdownSeconds?.observe(this, Observer {
            // The emitted value is divided by 1000 and shown as the number, a small grey s, then
            // the retry text; every emission also disables sendSmsButton and marks the countdown
            // as running.
            val second = it!! / 1000
            countingDown = true
            sendSmsButton.isEnabled = false
            var htmlText: String =
                "$second" + HtmlUtil.sizedText("s", "#999999", 20) + "重新获取"
            sendSmsButton.text = HtmlUtil.fromHtml(htmlText)
            sendSmsButton.setTextColor(UICompatUtils.getColor(this, R.color.color_09))
        })

        viewModel?.countdownText?.observe(this, Observer {
            // Ends the countdown: sendSmsButton is enabled here whatever the phone input currently
            // holds, and its label and colour switch to the resend state.
            countingDown = false
            sendSmsButton.isEnabled = true
            sendSmsButton.text = "重新发送"
            sendSmsButton.setTextColor(resources.getColor(R.color.color_01))
        })

        viewModel?.spreadIdRequired?.observe(this, Observer {
            // Any emission opens CompletionInfoActivity; its RESULT_OK is handled in
            // onActivityResult below.
            val intent = Intent(this, CompletionInfoActivity::class.java)
            startActivityForResult(intent, resultRequestCode)
        })

        viewModel?.accountExists?.observe(this, Observer {
            // The callback finishes this page with RESULT_OK for every result from the route,
            // whatever resultCode it carries.
            Navigator.openWithCallback(
                this,
                RouteUrl.toUrl("personas/show"),
                object : RouteCallbackAdapter<BindPhoneActivity>() {
                    override fun onResult(
                        requestActivity: BindPhoneActivity,
                        requestCode: Int,
                        resultCode: Int,
                        data: Intent?
                    ) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
        })

        viewModel?.needFillInfo?.observe(this, Observer {
            // Only logs a tracking event when the value is true; no navigation happens here.
            if (it != null && it) {
                mPageTrack.trackEvent("EventBiz_PersonasBusiness_RuleSkip")
            }
        })
    }

    private val clickListener = object : ThrottledClickListener() {
        override fun onThrottledClick(v: View) {
            // Both requests read the inputs through getTextValue, the same accessor the text
            // watchers use for the length check.
            if (v == nextButton) viewModel?.bindPhone(
                phoneInput.getTextValue(),
                smsInput.getTextValue()
            )
            else if (v == sendSmsButton) viewModel?.sendSmsCode(phoneInput.getTextValue())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any RESULT_OK, for any request code, is passed back to this page's caller and closes the
        // page.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}

/*
 * Collects a phone number to bind to an account created by third-party authorization, asks
 * BindPhoneViewModel to send a bind SMS code, and opens LoginSmsActivity when a token comes back.
 * The flow runs from the Next click to requestBindSmsCode, then to tokenLiveData, then to
 * LoginSmsActivity. An OK result from the SMS page closes this page with OK so the caller can
 * finish too. The authType and accountId travel through the view model's arguments into the SMS
 * page's extras.
 */
package com.bralavia.biz.login;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.KeyboardUtil;
import com.miretor.stl.util.span.LinkSpanUtil;
import com.bralavia.component.base.util.PhoneInputUtil;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.router.Navigator;
import com.bralavia.view.EditTextWithDelete;
import com.bralavia.view.SimpleTextWatcher;

public class BindPhoneActivity extends BizActivity<BindPhoneViewModel> {

    private ShapeButton nextButton;
    private EditTextWithDelete phoneInput;
    private TextView agreementView;
    private View loginLine;

    /**
     * Request code for the SMS page; it is distinct from 10000, 10001 and 10002, which the other
     * login pages use.
     */
    private final int requestCode = 10003;
    /**
     * HTML anchor markup; LinkSpanUtil turns it into a clickable span whose href is handed to
     * Navigator.openUrl.
     */
    private String agreementText = "<a href='http://www.baidu.com'>《用户注册协议》</a>";

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void bindView(View view) {
        phoneInput = findViewById(R.id.ev_login_phone);
        nextButton = findViewById(R.id.btn_next);
        loginLine = findViewById(R.id.login_line);
        agreementView = findViewById(R.id.tv_user_agreement);

        phoneInput.setShowClearIcon(false);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        LinkSpanUtil.setHtmlText(
                agreementView,
                "我已阅读并同意" + agreementText,
                new LinkSpanUtil.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String hrefUrl) {
                        Navigator.openUrl(hrefUrl);
                    }
                }, new LinkSpanUtil.LinkStyle() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.color_01));
                    }
                }
        );

        nextButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The button stays disabled until the field holds 11 characters (see
                // afterTextChanged), so a request normally carries a complete number.
                getViewModel().requestBindSmsCode(phoneInput.getTextValue());
            }
        });

        KeyboardUtil.showSoftInput(this, phoneInput);

        PhoneInputUtil.bindButton(nextButton, phoneInput);

        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit: exactly 11 characters enables Next, so 10 or 12
                // leaves it disabled.
                nextButton.setEnabled(phoneInput.getTextValue().length() == 11);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                PhoneInputUtil.formatPhone(
                        phoneInput,
                        s, count,
                        3, 7, 11
                );
            }

        });

        phoneInput.setOnNewFocusChange(new EditTextWithDelete.OnNewFocusChangeListener() {
            @Override
            public void onFocusChanged(View view, boolean hasFocus) {
                // The underline follows focus, using color_01 while the field is focused and
                // color_11 otherwise.
                if (hasFocus) {
                    loginLine.setBackgroundResource(R.color.color_01);
                } else {
                    loginLine.setBackgroundResource(R.color.color_11);
                }
            }
        });

    }

    @Override
    public void initObserver() {
        getViewModel().tokenLiveData.observe(this, new Observer<String>() {
            // A token already held when this page subscribes was handled by an earlier instance.
            private boolean skipHeld = getViewModel().tokenLiveData.getValue() != null;

            @Override
            public void onChanged(@Nullable String s) {
                if (skipHeld) {
                    skipHeld = false;
                    return;
                }
                // Each token starts the SMS page with the typed number and with smsType bindPhone,
                // so LoginSmsModel takes its bind branch. It also passes the token for
                // verification, and authType and accountId for the bind request.
                Intent intent = new Intent(getActivity(), LoginSmsActivity.class);
                intent.putExtra("telephone", phoneInput.getTextValue());
                intent.putExtra("smsType", "bindPhone");
                intent.putExtra("smsVerifyToken", s);
                intent.putExtra("authType", getViewModel().getAuthType());
                intent.putExtra("accountId", getViewModel().getAccountId());
                startActivityForResult(intent, requestCode);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK from the launched page closes this one with OK, passing success back toward
        // LoginActivity; a cancel leaves the user here to edit the number.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

}

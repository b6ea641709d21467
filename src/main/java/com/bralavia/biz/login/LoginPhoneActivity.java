/*
 * Phone-number step of SMS login: the user types an 11-character number, Next asks
 * LoginPhoneViewModel to send a login code, and each token it publishes opens LoginSmsActivity. An
 * OK result from the SMS page closes this page with OK, which LoginActivity in turn treats as a
 * finished login. The layout, input handling and focus underline match the bind-phone page; this
 * page differs in the request it makes and the smsType it sends.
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
import com.bralavia.biz.global.mis.CityDataStore;
import com.bralavia.component.base.util.PhoneInputUtil;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.router.Navigator;
import com.bralavia.view.EditTextWithDelete;
import com.bralavia.view.SimpleTextWatcher;

public class LoginPhoneActivity extends BizActivity<LoginPhoneViewModel> {

    private ShapeButton nextButton;
    private EditTextWithDelete phoneInput;
    private TextView agreementView;
    private View loginLine;

    /**
     * Request code for the SMS page, distinct from 10000, 10001 and 10003, which are used
     * elsewhere in the login flow.
     */
    private final int requestCode = 10002;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_phone;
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
        // The agreement HTML, read through CityDataStore, is shown after a fixed prefix; clicked
        // links open through Navigator.openUrl.
        LinkSpanUtil.setHtmlText(
                agreementView,
                "我已阅读并同意" + com.eastwood.common.mis.b.b(CityDataStore.class).getUserAgreement(),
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
                // Next is enabled only at 11 characters (see afterTextChanged), so the request
                // normally carries a full number.
                getViewModel().requestLoginSmsCode(phoneInput.getTextValue());
            }
        });


        // The keyboard is raised at once so the user can type without tapping the field.
        KeyboardUtil.showSoftInput(this, phoneInput);

        PhoneInputUtil.bindButton(nextButton, phoneInput);

        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters enables Next; for example, deleting one digit from a full
                // number disables it again.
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
                // The underline color tracks focus, using color_01 when focused and color_11
                // otherwise.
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
            @Override
            public void onChanged(@Nullable String s) {
                // smsType login routes LoginSmsModel.verifySmsCode to its login branch; the token
                // is needed there to verify the typed code.
                Intent intent = new Intent(getActivity(), LoginSmsActivity.class);
                intent.putExtra("telephone", phoneInput.getTextValue());
                intent.putExtra("smsType", "login");
                intent.putExtra("smsVerifyToken", s);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result ends this page with OK, so LoginActivity, which opened it with code 10000,
        // also finishes.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}

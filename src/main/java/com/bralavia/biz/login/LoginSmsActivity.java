/*
 * Screen where the user enters the 6-digit SMS code. Entering all six digits calls
 * LoginSmsModel.verifySmsCode, and the model's countdown drives the resend button. While the
 * countdown ticks, the button is disabled and shows the remaining seconds; when it ends, the
 * button is enabled again for a resend.
 */
package com.bralavia.biz.login;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.ui.widget.PinEntryEditText;
import com.miretor.stl.ui.widget.ShapeButton;
import com.miretor.stl.util.KeyboardUtil;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.component.page.BizActivity;

public class LoginSmsActivity extends BizActivity<LoginSmsModel> {

    private PinEntryEditText smsCodeView;
    private ShapeButton sendButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sms;
    }

    @Override
    public void bindView(View view) {
        smsCodeView = findViewById(R.id.sms_code_view);
        sendButton = findViewById(R.id.btn_send_sms);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        // The keyboard opens on the code field right away.
        KeyboardUtil.showSoftInput(this, smsCodeView);

        sendButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // A successful resend restarts the countdown in the model, which disables this
                // button again through secondsLiveData.
                getViewModel().resendSmsCode();
            }
        });

        smsCodeView.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // Verification fires only at exactly six characters; a shorter pin is ignored.
                if (str.length() == 6) {
                    getViewModel().verifySmsCode(str.toString());
                }
            }
        });

    }

    @Override
    public void initObserver() {

        getViewModel().secondsLiveData.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(@Nullable Long millisUntilFinished) {
                // Tick values are milliseconds left, and integer division truncates them. For
                // example, 42300 becomes 42 and shows as 42S.
                long s = millisUntilFinished / 1000;
                sendButton.setEnabled(false);
                sendButton.setText(s + "S 重新获取");
                sendButton.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_09));
            }
        });

        getViewModel().resendFinishedLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                sendButton.setEnabled(true);
                sendButton.setText("重新发送");
                sendButton.setTextColor(getResources().getColor(R.color.color_01));
            }
        });

    }


}

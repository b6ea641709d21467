/*
 * Entry login page that offers WeChat authorization or phone login and closes with RESULT_OK once
 * either path succeeds. WeChat authorization hands its data to LoginViewModel.loginByAuth. If the
 * server says a phone must be bound, authInfoLiveData carries authType and accountId here and
 * BindPhoneActivity is started. Phone login goes to LoginPhoneActivity. Both child pages report
 * back through onActivityResult, where this page finishes itself on success.
 */
package com.bralavia.biz.login;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.util.span.LinkSpanUtil;
import com.bralavia.biz.global.mis.CityDataStore;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.umeng.auth.AuthListener;
import com.bralavia.component.umeng.auth.UmengAuth;
import com.bralavia.component.umeng.auth.model.AuthResult;

import java.util.Map;

public class LoginActivity extends BizActivity<LoginViewModel> {

    private TextView agreementView;

    /**
     * The request codes are kept distinct so onActivityResult can tell the phone-login and
     * bind-phone pages apart from any other result.
     */
    private final int phoneRequestCode = 10000;
    private final int bindRequestCode = 10001;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void bindView(View view) {
        agreementView = findViewById(R.id.tv_user_agreement);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        // The agreement HTML is appended after the fixed prefix text, and its links open through
        // Navigator.openUrl, drawn in color_01.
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

        findViewById(R.id.rl_login_wx).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                UmengAuth.authorize(getActivity(), new AuthListener() {
                    @Override
                    public void onStart() {
                        // The dialog covers the gap until the login request, which uses its own
                        // dialog loading. It is dismissed here on error and in onPause.
                        getLoadingDialog().show();
                    }

                    @Override
                    public void onComplete(AuthResult result) {
                        // The authorization result data is passed as is, tagged with the type
                        // weixin, which LoginViewModel echoes back as authType if binding is
                        // needed.
                        getViewModel().loginByAuth(
                                "weixin",
                                result.data
                        );
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String error) {
                        getLoadingDialog().dismiss();
                    }
                });
            }
        });

        findViewById(R.id.ll_login_phone).setOnClickListener(new OnViewClickListener() {

            @Override
            public void onViewClick(View v) {
                startActivityForResult(
                        new Intent(
                                getActivity(),
                                LoginPhoneActivity.class
                        ),
                        phoneRequestCode
                );
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the dialog shown at authorization start whenever the page pauses. This also covers
        // a cancel, since onCancel dismisses nothing.
        getLoadingDialog().dismiss();
    }

    @Override
    public void initObserver() {

        getViewModel().authInfoLiveData.observe(this, new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(@Nullable Map<String, Object> data) {
                if (data == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                // String.valueOf turns a missing key into the text null; LoginViewModel publishes
                // only after checking that accountId is non-empty.
                intent.putExtra("authType", String.valueOf(data.get("authType")));
                intent.putExtra("accountId", String.valueOf(data.get("accountId")));
                // Cleared once consumed so a recreated page does not receive it again.
                getViewModel().authInfoLiveData.setValue(null);
                startActivityForResult(intent, bindRequestCode);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only the two codes above with RESULT_OK finish this page with OK. For example, a
            // cancelled phone login (10000, RESULT_CANCELED) keeps the user here.
            if (requestCode == phoneRequestCode || requestCode == bindRequestCode) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}

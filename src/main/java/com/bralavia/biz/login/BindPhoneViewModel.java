/*
 * Sends the SMS code used to bind a phone and publishes the returned verification token for
 * BindPhoneActivity to observe. The auth type and account id come from the page arguments, and the
 * activity reads them back when it opens the SMS page.
 */
package com.bralavia.biz.login;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.btl.page.LoadingType;
import com.miretor.stl.util.StringUtil;
import com.bralavia.biz.login.data.LoginRepository;
import com.bralavia.biz.login.data.model.SmsTokenResult;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;

public class BindPhoneViewModel extends BizViewModel {

    private LoginRepository repository = new LoginRepository();

    /**
     * Set only with a non-empty token; the observer treats each value as a cue to open the SMS
     * page.
     */
    public MutableLiveData<String> tokenLiveData = new MutableLiveData<>();

    public String getAuthType() {
        return getArguments().getString("authType");
    }

    public String getAccountId() {
        return getArguments().getString("accountId");
    }

    public void requestBindSmsCode(final String telephone) {
        // The type string bindPhone matches the smsType that LoginSmsModel later uses when it
        // resends a code.
        repository.sendSmsCode(telephone, "bindPhone", new BizCallback(pageHandler) {

            @Override
            protected void onResult(@Nullable Object data) {
                onSuccess((SmsTokenResult) data);
            }

            @Override
            protected LoadingType loadingType() {
                return LoadingType.dialog();
            }

            protected void onSuccess(@Nullable SmsTokenResult data) {
                if (data != null) {
                    // A null result or an empty token publishes nothing, so the page stays where
                    // it is.
                    if (StringUtil.isNotEmpty(data.token)) {
                        tokenLiveData.setValue(data.token);
                    }
                }
            }

            @Override
            protected boolean handleEmpty() {
                return false;
            }

            @Override
            protected boolean handleError(int type, BizResponse value) {
                return false;
            }

        });
    }

    @Override
    protected void onReload() {

    }

    @Override
    public void init() {

    }
}

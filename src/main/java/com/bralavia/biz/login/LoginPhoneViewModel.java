/*
 * Requests an SMS login code for a phone number and publishes the returned verification token
 * through tokenLiveData, which LoginPhoneActivity observes to open the SMS page.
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

public class LoginPhoneViewModel extends BizViewModel {

    private LoginRepository repository = new LoginRepository();

    /**
     * Receives only non-empty tokens; each value set makes the observing activity start
     * LoginSmsActivity.
     */
    public MutableLiveData<String> tokenLiveData = new MutableLiveData<>();

    public void requestLoginSmsCode(final String telephone) {
        // The type login here must match the smsType the activity passes on, since LoginSmsModel
        // resends with that value.
        repository.sendSmsCode(telephone, "login", new BizCallback(pageHandler) {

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
                    // A null result or an empty token sets nothing, so no SMS page is opened and
                    // the user stays on the number screen.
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

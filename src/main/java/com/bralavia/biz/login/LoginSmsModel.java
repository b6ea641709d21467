/*
 * Drives the SMS code page: it holds the verification token, runs a 60-second resend countdown,
 * resends codes and verifies the entered code. Its arguments decide the behaviour: smsType login
 * calls loginBySms, and bindPhone calls bindPhone with authType and accountId. The telephone and
 * smsVerifyToken arguments come from the page that sent the first code. On a successful verify,
 * the user info is saved and an OK page result is posted. The countdown publishes tick and finish
 * events that LoginSmsActivity observes.
 */
package com.bralavia.biz.login;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;

import com.miretor.btl.page.LoadingType;
import com.miretor.btl.page.PageResult;
import com.miretor.stl.util.StringUtil;
import com.bralavia.biz.login.data.LoginRepository;
import com.bralavia.biz.login.data.model.SmsTokenResult;
import com.bralavia.component.http.AccountManager;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.http.model.UserInfo;
import com.bralavia.component.page.BizViewModel;

public class LoginSmsModel extends BizViewModel {

    private LoginRepository repository = new LoginRepository();

    /**
     * Milliseconds remaining, posted on every countdown tick.
     */
    public MutableLiveData<Long> secondsLiveData = new MutableLiveData<>();

    /**
     * Set to an empty string when the countdown finishes; only the event matters.
     */
    public MutableLiveData<String> resendFinishedLiveData = new MutableLiveData<>();

    /**
     * Starts as the token from the arguments and is replaced by each successful resend, so
     * verification uses the most recently received token.
     */
    private String smsVerifyToken;

    private CountDownTimer countDownTimer;

    private String getSmsType() {
        return getArguments().getString("smsType");
    }

    private String getTelephone() {
        return getArguments().getString("telephone");
    }

    private String getAuthType() {
        return getArguments().getString("authType");
    }

    private String getAccountId() {
        return getArguments().getString("accountId");
    }

    @Override
    public void init() {
        smsVerifyToken = getArguments().getString("smsVerifyToken");
        // The previous page already sent a code, so a token in the arguments means the resend wait
        // should start at once. Without one, no countdown runs until a resend succeeds.
        if (StringUtil.isNotEmpty(smsVerifyToken)) {
            startCountdown();
        }
    }

    protected void startCountdown() {
        // The timer is built once and reused, so each call starts the same 60-second countdown
        // with 1-second ticks.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    secondsLiveData.setValue(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    resendFinishedLiveData.setValue("");
                }
            };
        }

        countDownTimer.start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void resendSmsCode() {
        // Resends with the original telephone and smsType so the new code belongs to the same
        // flow.
        repository.sendSmsCode(getTelephone(), getSmsType(), new BizCallback(pageHandler) {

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
                    if (StringUtil.isNotEmpty(data.token)) {
                        smsVerifyToken = data.token;
                        startCountdown();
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

    public void verifySmsCode(String smsCode) {
        // Only the two known types act; any other smsType sends no request.
        if (StringUtil.isEqual((CharSequence) "login", (CharSequence) getSmsType())) {
            repository.loginBySms(getTelephone(), smsCode, smsVerifyToken, new BizCallback(pageHandler) {

                @Override
                protected void onResult(@Nullable Object data) {
                    onSuccess((UserInfo) data);
                }

                @Override
                protected LoadingType loadingType() {
                    return LoadingType.dialog();
                }

                protected void onSuccess(@Nullable UserInfo data) {
                    if (data != null) {
                        // If the server's user info lacks a telephone, the number typed earlier is
                        // filled in before saving.
                        if (StringUtil.isEmpty(data.telephone)) {
                            data.telephone = getTelephone();
                        }
                        boolean isSuccess = AccountManager.getInstance().saveUserInfo(data);
                        AccountManager.getInstance().notifyUserChanged();
                        // Listeners are notified either way, but the OK result and success toast
                        // follow only when saving succeeded.
                        if (isSuccess) {
                            LoginSmsModel.this.pageHandler.postResult(PageResult.ok());
                            LoginSmsModel.this.pageHandler.showToast("登录成功");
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
        } else if (StringUtil.isEqual((CharSequence) "bindPhone", (CharSequence) getSmsType())) {
            // The bind request also carries authType and accountId from the arguments, which
            // BindPhoneActivity forwarded from the authorization step.
            repository.bindPhone(getTelephone(), smsCode, smsVerifyToken, getAuthType(), getAccountId(), new BizCallback(pageHandler) {

                @Override
                protected void onResult(@Nullable Object data) {
                    onSuccess((UserInfo) data);
                }

                @Override
                protected LoadingType loadingType() {
                    return LoadingType.dialog();
                }

                protected void onSuccess(@Nullable UserInfo data) {
                    if (data != null) {
                        if (StringUtil.isEmpty(data.telephone)) {
                            data.telephone = getTelephone();
                        }
                        boolean isSuccess = AccountManager.getInstance().saveUserInfo(data);
                        AccountManager.getInstance().notifyUserChanged();
                        // As in login, the OK result and toast depend on saveUserInfo returning
                        // true.
                        if (isSuccess) {
                            LoginSmsModel.this.pageHandler.postResult(PageResult.ok());
                            LoginSmsModel.this.pageHandler.showToast("绑定手机号成功");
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
    }

    @Override
    protected void onReload() {

    }

}

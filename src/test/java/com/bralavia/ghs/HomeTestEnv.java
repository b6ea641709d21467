package com.bralavia.ghs;

import com.bralavia.component.http.DefaultBizCallback;
import com.bralavia.component.http.config.HttpConfig;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.data.UserInfo;
import com.bralavia.ghs.base.data.UserProfile;
import com.bralavia.ghs.login.data.LoginRepository;
import com.bralavia.ghs.login.data.model.SendSmsResult;

import java.util.concurrent.atomic.AtomicReference;

/** Signs a seeded user in through the app's SMS sign-in calls, as the login page does. */
public final class HomeTestEnv {

    public static void signIn(String phone) {
        ShellTestEnv.start();
        LoginRepository login = new LoginRepository();
        AtomicReference<SendSmsResult> sms = new AtomicReference<>();
        login.requestSms(phone, "login", new DefaultBizCallback<SendSmsResult>() {
            @Override
            protected void onSuccessData(SendSmsResult data) {
                sms.set(data);
            }
        });
        ShellTestEnv.await(() -> sms.get() != null);
        AtomicReference<UserInfo> user = new AtomicReference<>();
        login.loginSms(phone, ShellTestEnv.server.store().smsCode(phone), sms.get().getSmsVerifyToken(), null,
                new DefaultBizCallback<UserInfo>() {
                    @Override
                    protected void onSuccessData(UserInfo data) {
                        user.set(data);
                    }
                });
        ShellTestEnv.await(() -> user.get() != null);
        UserHelper.getInstance().saveUserInfo(user.get());
        HttpConfig.getInstance().updateSession(user.get().userId, user.get().token);
        AtomicReference<UserProfile> profile = new AtomicReference<>();
        UserHelper.getInstance().requestUserInfo(profile::set);
        ShellTestEnv.await(() -> profile.get() != null);
    }
}

package com.bralavia.ghs;

import com.bralavia.component.http.DefaultBizCallback;
import com.bralavia.component.http.config.HttpConfig;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.data.UserInfo;
import com.bralavia.ghs.login.data.LoginRepository;
import com.bralavia.ghs.login.data.model.SendSmsResult;

/** Signs a seeded user in through the app's own SMS sign-in calls, as LoginViewModel keeps the session. */
public final class ContentTestEnv {

    public static void signIn(String phone) {
        ShellTestEnv.start();
        UserHelper.getInstance().clearUserData();
        LoginRepository login = new LoginRepository();
        SendSmsResult[] sms = new SendSmsResult[1];
        login.requestSms(phone, "login", new DefaultBizCallback<SendSmsResult>() {
            @Override
            protected void onSuccessData(SendSmsResult data) {
                sms[0] = data;
            }
        });
        ShellTestEnv.await(() -> sms[0] != null);
        UserInfo[] user = new UserInfo[1];
        login.loginSms(phone, ShellTestEnv.server.store().smsCode(phone), sms[0].getSmsVerifyToken(), null,
                new DefaultBizCallback<UserInfo>() {
                    @Override
                    protected void onSuccessData(UserInfo data) {
                        user[0] = data;
                    }
                });
        ShellTestEnv.await(() -> user[0] != null);
        UserHelper.getInstance().saveUserInfo(user[0]);
        HttpConfig.getInstance().updateSession(user[0].userId, user[0].token);
    }
}

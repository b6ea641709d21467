package com.bralavia.ghs;

import com.bralavia.component.http.DefaultBizCallback;
import com.bralavia.component.http.config.HttpConfig;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.data.UserInfo;
import com.bralavia.ghs.login.data.LoginRepository;
import com.bralavia.ghs.login.data.model.SendSmsResult;
import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.glide.impl.GlideImageManager;

import org.robolectric.RuntimeEnvironment;

/**
 * The start steps the content pages run on, as InitTask and RouterInit run them (image loader, the content
 * route tables and services), and a seeded user's sign-in through the app's own SMS calls.
 */
public final class ContentTestEnv {

    public static void start() {
        ShellTestEnv.start();
        ImageLoader.builder().withImageDisplayLoader(new GlideImageManager(RuntimeEnvironment.getApplication()));
        new com.bralavia.ghs.consult.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.employ.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.organization.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.personas.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.promote.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.question.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.score.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.wiki.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.activity.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.organization.export.MisAutoBowArrow().shoot();
        new com.bralavia.ghs.score.export.MisAutoBowArrow().shoot();
    }

    public static void signIn(String phone) {
        start();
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

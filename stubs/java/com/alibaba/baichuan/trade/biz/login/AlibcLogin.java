// Stand-in for the Alibaba Baichuan trade SDK's Taobao sign-in (not served; sign-in is not rebuilt).
// No one is signed in: showLogin fails, unless a test's own call to giveAccount gave it an account,
// which the next showLogin signs in with. logout always succeeds.
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {

    private static final AlibcLogin instance = new AlibcLogin();

    private Session account;
    private Session session;

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return instance;
    }

    /** For tests only: the account the next showLogin signs in with. */
    public void giveAccount(Session account) {
        this.account = account;
    }

    public boolean isLogin() {
        return session != null;
    }

    public Session getSession() {
        return session;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (account == null) {
            callback.onFailure(-1, "Taobao sign-in is not available");
            return;
        }
        session = account;
        callback.onSuccess(0, session.openId, session.nick);
    }

    public void logout(AlibcLoginCallback callback) {
        session = null;
        callback.onSuccess(0, null, null);
    }
}

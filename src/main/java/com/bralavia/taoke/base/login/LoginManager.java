/*
 * Manages the user's sign-in through the AlibcLogin SDK and keeps the rest of the app in step with
 * it. Login and logout requests go to the SDK, and its callbacks fan out to several places. They
 * cache a SessionInfo, post an action string through EventBuses, call the per-call callback and,
 * when notify is set, an app-wide LoginListener. Session reads prefer the SDK's live session and
 * fall back to the cache. A single lazily created instance holds the app-wide listener.
 */
package com.bralavia.taoke.base.login;

import android.app.Activity;
import android.content.Intent;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.miretor.stl.bus.EventBuses;
import com.miretor.stl.util.ActivityUtils;
import com.miretor.stl.util.lifecycle.ActivityStackManager;
import com.bralavia.component.util.ToastUtil;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.taoke.base.login.model.SessionInfo;

public class LoginManager {

    /**
     * Cache key for the last successful login's SessionInfo. It is written on login success,
     * removed on logout success, and read by getCachedSession.
     */
    private static final String LOGIN_RESULT_KEY = "sp_tbao_login_result";

    /**
     * Action strings posted through EventBuses: ACTION_LOGIN after a login with notify set, and
     * ACTION_LOGOUT after a logout with notify set.
     */
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_LOGOUT = "logout";
    public static final String ACTION_BIND_RELATION = "bind_relation";

    private static LoginManager instance;

    /**
     * A single app-wide listener, so each call to setLoginListener replaces the previous one. It
     * hears login results only, and only when notify is true.
     */
    private LoginListener loginListener;

    public static LoginManager getInstance() {
        if(instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public boolean isLogin() {
        return AlibcLogin.getInstance().isLogin();
    }

    public void login(LoginListener cb) {
        login(cb, true);
    }

    /**
     * If already logged in, cb gets the current session at once. In that case no login UI opens,
     * no event is posted and the app-wide listener is not called.
     */
    public void login(LoginListener cb, boolean notify) {
        if(isLogin()) {
            if(cb != null) {
                cb.onSuccess(getSessionInfo());
            }
        } else {
            showLogin(cb, notify);
        }
    }

    public void showLogin(LoginListener cb) {
        showLogin(cb, true);
    }

    public void showLogin(final LoginListener cb, final boolean notify) {
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                ActivityUtils.refresh(ActivityStackManager.getInstance().getCurrentActivity());

                // The session is cached before the event and the callbacks run, so any of them
                // that calls getCachedSession already finds it.
                CacheManager.appCache.put(LOGIN_RESULT_KEY, getSessionInfo());
                if(notify) {
                    EventBuses.postAction(ACTION_LOGIN);
                }
                if(cb != null) {
                    cb.onSuccess(getSessionInfo());
                }
                // The app-wide listener runs after the per-call cb and is skipped when notify is
                // false.
                if(loginListener != null && notify) {
                    loginListener.onSuccess(getSessionInfo());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ActivityUtils.refresh(ActivityStackManager.getInstance().getCurrentActivity());

                if(cb != null) {
                    cb.onFailure(code, msg);
                }
                if(loginListener != null && notify) {
                    loginListener.onFailure(code, msg);
                }
            }
        });
    }

    public void setLoginListener(LoginListener cb) {
        this.loginListener = cb;
    }

    public void logout(final LogoutCallback cb) {
        logout(cb, true);
    }

    /**
     * Not logged in counts as success: cb.onSuccess runs and returns without an SDK call or an
     * ACTION_LOGOUT event.
     */
    public void logout(final LogoutCallback cb, final boolean notify) {
        //先判断是否登录，没有登录就不用再去调解除登陆了
        if(!isLogin()) {
            if(cb != null) {
                cb.onSuccess();
            }
            return;
        }

        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                // The cached session is removed before the event is posted, so receivers see the
                // logged-out state.
                CacheManager.appCache.remove(LOGIN_RESULT_KEY);
                if(notify) {
                    EventBuses.postAction(ACTION_LOGOUT);
                }
                if(cb != null) {
                    cb.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure always shows a toast, whatever notify is, and posts no event. The
                // app-wide loginListener is never told about logout results.
                ToastUtil.show("解除淘宝授权失败, 请稍后再试");
                if(cb != null) {
                    cb.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Never returns null: when the SDK has no session, an empty Session is wrapped instead.
     */
    public SessionInfo getSessionInfo() {
        //业务侧获取session
        Session session = AlibcLogin.getInstance().getSession();
        if (session == null){
            session = new Session();
        }
        return new SessionInfo(session);
    }

    /**
     * Prefers the SDK's live session, then the SessionInfo cached at the last login, and otherwise
     * returns a wrapper around an empty Session, so the result is never null.
     */
    public SessionInfo getCachedSession() {
        if(AlibcLogin.getInstance().getSession() != null) {
            return new SessionInfo(AlibcLogin.getInstance().getSession());
        }
        SessionInfo res = CacheManager.appCache.getValueOfClass(LOGIN_RESULT_KEY, SessionInfo.class);
        if (res != null) {
            return res;
        }
        return new SessionInfo(new Session());
    }

    /**
     * Returns false when the SDK's LoginService is not registered, instead of calling through a
     * null service.
     */
    public boolean isLoginUrl(String url) {
        return MemberSDK.getService(LoginService.class) != null
                && MemberSDK.getService(LoginService.class).isLoginUrl(url);
    }

    /**
     * Hands the activity result to the SDK's CallbackContext, which receives results from screens
     * the SDK opens.
     */
    public void onActivityResult(Activity a, int req, int res, Intent intent) {
        CallbackContext.onActivityResult(a, req, res, intent);
    }

    public interface SimpleCallback {
        void onComplete();
    }

    public interface LoginListener {
        void onSuccess(SessionInfo session);
        void onFailure(int code, String msg);
    }

    public interface LogoutCallback {
        void onSuccess();
        void onFailure(int code, String msg);
    }
}

/*
 * Decides at startup whether to send the user to the home screen or to the guide page. showPrompt
 * stores its arguments in fields and then calls navigate, which reads those fields. If
 * HomeActivity is already active, navigate only routes actionUrl. Otherwise it starts HomeActivity
 * for a logged-in user, passing actionUrl as an extra, or opens the guide route for anyone else.
 * In both branches the listener's onAccepted is called afterwards with the same host.
 */
package com.bralavia.ghs.home.tab;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.util.StringUtil;
import com.bralavia.component.page.ActivityStack;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.login2.AuthChecker;

/**
 * 启动时决定进入首页或引导页
 */
public class HomeLauncher implements AuthChecker {

    private boolean skipGuide;
    private String actionUrl;
    private AuthCallback callback;
    private FragmentActivity host;

    @Override
    public void showPrompt(FragmentActivity host,
                           @Deprecated boolean skipGuide,
                           String actionUrl,
                           final AuthCallback listener) {
        this.skipGuide = skipGuide;
        this.actionUrl = actionUrl;
        this.callback = listener;
        this.host = host;

        navigate();
    }

    @Override
    public boolean isAgreed() {
        // Agreement here means only that HomeActivity is active in ActivityStack; no user choice
        // is consulted.
        return ActivityStack.isActive(HomeActivity.class);
    }

    /**
     * 根据首页是否已打开，执行不同的跳转
     */
    private void navigate() {
        // 首页已打开
        if (isAgreed()) {
            routeActionUrl();
        }
        // 首页未打开
        else {
            startHomeOrGuide(host);
        }
        // Runs after either branch, so the listener is told of acceptance even when the guide page
        // was opened instead of the home screen.
        callback.onAccepted(host);
    }


    /**
     * 启动首页或新手引导页
     */
    private void startHomeOrGuide(Activity host) {
        if (UserHelper.getInstance().isLoggedIn()) {
            // 进入首页
            Intent intent = new Intent(host, HomeActivity.class);
            // HomeActivity receives the URL under the "actionUrl" key and handles it itself,
            // because routeActionUrl is not called on this path.
            intent.putExtra("actionUrl", actionUrl);
            host.startActivity(intent);
            // 设置动画，渐变显示
            host.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            Navigator.open(host, "guide/show");
        }
    }

    /**
     * 通过路由跳转到指定页面
     */
    private void routeActionUrl() {
        // An empty or null actionUrl routes nothing.
        if (StringUtil.isNotEmpty(actionUrl)) {
            Navigator.openIfValid(host, actionUrl);
        }
    }
}

/*
 * Drives app start-up. It decides between a link or notification entry, which is marked by an
 * extra that createIntent always sets, and a plain icon start. A fresh launch loops on permission
 * requests until they are granted. After that it initializes components, registers
 * MainPageLauncher and listens for the app going to the background. It then either routes the link
 * in place or opens the main page through the registered launcher, waiting 800 ms on an icon
 * start. The splash finishes itself on every path, including when the app goes to the background.
 */
package com.bralavia.biz.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.eastwood.common.autoinject.AutoTarget;
import com.miretor.stl.util.LogUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.lifecycle.AppForegroundStateManager;
import com.miretor.stl.util.thread.ThreadUtil;
import com.bralavia.biz.global.init.InitGlobal;
import com.bralavia.component.base.init.InitTask;
import com.bralavia.component.base.ui.ActivitySetup;
import com.bralavia.component.page.permission.PermissionManager;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.tinker.TinkerHelper;
import com.bralavia.component.util.AppContext;

import java.util.List;

/**
 * 应用启动页
 */
public class SplashActivity extends FragmentActivity implements AppForegroundStateManager.OnStateChangeListener {

    /**
     * The extra is true only on intents made by createIntent. A launcher-icon start lacks it and
     * reads as false.
     */
    private static final String flagNotificationClick = "flag_notification_click";

    public static Intent createIntent(Context context, String data) {
        Intent intent = new Intent(context, SplashActivity.class);
        if (StringUtil.isNotEmpty(data)) {
            try {
                intent.setData(Uri.parse(data));
            } catch (Exception e) {
                intent.setData(Uri.EMPTY);
            }
        } else {
            intent.setData(Uri.EMPTY);
        }
        // Marks every intent built here, so onCreate and onPermissionsGranted treat it as a link
        // entry.
        intent.putExtra(flagNotificationClick, true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        ActivitySetup.apply(this);

        //保证App入口唯一性，当App已经启动过，则通过icon或者通过通知栏入口，都直接finish
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The task was only brought forward, so the app is already running. A link entry opens
            // the main page at once with its URI, while an icon tap just closes the splash.
            if (getIntent().getBooleanExtra(flagNotificationClick, false)) {
                launchWithDelay(false);
            }

            // Returning here skips checkAndRequestPermissions and so skips the initialization in
            // onPermissionsGranted.
            finish();
            return;
        }

        //检测App所需权限是否已经被授予，若无，则先向用户申请权限
        if (savedInstanceState == null) {
            // A splash recreated from saved state does not start a second permission request.
            checkAndRequestPermissions();
        }
    }

    private void checkAndRequestPermissions() {
        PermissionManager.getInstance().requestPermissions(this, new PermissionManager.Callback() {
            @Override
            public void onGranted(List<String> permissions) {
                onPermissionsGranted();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                // A denial simply asks again, so the flow moves on only through onGranted.
                checkAndRequestPermissions();
            }
        });
    }

    private void onPermissionsGranted() {
        //初始化基础组件
        new InitTask().initAfterGrantPermission();

        //注册主页面启动器
        AppContext.registerLauncher(MainPageLauncher.class);

        //监听应用切后台
        AppForegroundStateManager.getInstance().addListener(this);

        //展示App主页面并提供基本初始化
        if (getIntent().getBooleanExtra(flagNotificationClick, false)) {
            // Link entry while the app is already in the foreground: routeNotificationUrl opens
            // the URL from here and finishes the splash without going through the launcher.
            if (AppForegroundStateManager.getInstance().isAppForeground()) {
                routeNotificationUrl();
            } else {
                launchWithDelay(false);
            }
        } else {
            // An icon start passes true and waits 800 ms before opening the main page. Link
            // entries pass false and open it at once.
            launchWithDelay(true);
        }

        //闪屏时，执行其他初始化
        initInSplash();
    }

    //在SplashActivity，且当前应用进入启动页时执行
    private void launchWithDelay(boolean hasAd) {
        if (hasAd) {
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Opens the main page once the 800 ms delay ends.
                    openMainPage(false);
                }
            }, 800L);
        } else {
            openMainPage(false);
        }
    }

    @AutoTarget(name = "init_in_splash_act")
    private void initInSplash() {
        new InitGlobal().shoot();

        // 管理和加载补丁。
        TinkerHelper.init();
    }

    /**
     * The isFirstOpen argument is passed straight to the launcher, and every caller here passes
     * false.
     */
    private void openMainPage(boolean isFirstOpen) {
        try {
            // Creates an instance of the launcher class registered in onPermissionsGranted by
            // reflection, so that class needs an accessible no-arg constructor. Any failure is
            // logged and the splash closes rather than staying on screen.
            Launcher launcher = (Launcher) AppContext.getLauncherClass().newInstance();
            launcher.launch(SplashActivity.this, false, isFirstOpen, getSchemeUrl(), new Launcher.Callback() {
                @Override
                public void onLaunched(Activity splash) {
                    // The launcher hands the splash back once it is done. It is finished only if
                    // it is not already finishing.
                    if (splash.isFinishing()) {
                        return;
                    }
                    splash.finish();
                }
            });
        } catch (Exception e) {
            LogUtil.error(e);
            if (!isFinishing()) {
                finish();
            }
        }
    }

    private String getSchemeUrl() {
        return getIntent().getData() != null ? getIntent().getData().toString() : null;
    }

    private void routeNotificationUrl() {
        try {
            String url = getSchemeUrl();
            if (StringUtil.isNotEmpty(url)) {
                Navigator.openUrl(this, url);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        } finally {
            // The splash closes whether the URL was empty, opened, or threw.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("saveInstanceState", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the user cannot leave the splash mid-start.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAppForegroundStateChanged(AppForegroundStateManager.AppForegroundState prevState) {
    }

    @Override
    public void onAppBackground() {

        //应用切后台时，直接关闭闪屏页面
        if (isFinishing()) {
            return;
        }
        // Going to the background closes the splash, even before the main page has opened.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onPermissionsGranted; removal also runs when that listener
        // was never added.
        AppForegroundStateManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}

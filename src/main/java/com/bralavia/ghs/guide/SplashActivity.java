/*
 * Runs app startup from the splash screen: a privacy dialog when storage permission is missing, a
 * permission request repeated until granted, core initialisation, then either the notification URL
 * or the next screen. Intents from createIntent carry the notification flag and the URL as data;
 * without the extra, fromNotificationClick is false. The AuthChecker service picks the next
 * screen: if absent the guide route opens, otherwise its prompt takes over.
 */
package com.bralavia.ghs.guide;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.util.LogUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.thread.ThreadUtils;
import com.miretor.stl.util.lifecycle.AppForegroundStateManager;
import com.bralavia.component.base.init.InitTask;
import com.bralavia.component.page.permission.PermissionHelper;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.login2.AuthChecker;
import com.bralavia.ghs.base.init.InitTinker;
import com.bralavia.ghs.base.util.AppUtils;
import com.bralavia.ghs.global.init.InitGlobal;

import java.util.List;

public class SplashActivity extends FragmentActivity implements AppForegroundStateManager.AppStateListener {
    /**
     * createIntent sets this extra to true; onCreate reads its absence as false.
     */
    private static final String NOTIFICATION_CLICK_FLAG = "flag_notification_click";

    /**
     * Looked up once in onCreate and null-checked at every use; null sends startup to the guide
     * route instead of the prompt.
     */
    private AuthChecker splashAdManager;

    private boolean fromNotificationClick;

    /**
     * Data is always set: the parsed URL, or Uri.EMPTY when the URL is empty, null or fails to
     * parse. A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static Intent createIntent(Context ctx, String url) {
        Intent intent = new Intent(ctx, SplashActivity.class);
        if (StringUtil.isNotEmpty(url)) {
            try {
                intent.setData(Uri.parse(url));
            } catch (Exception e) {
                intent.setData(Uri.EMPTY);
            }
        } else {
            intent.setData(Uri.EMPTY);
        }
        intent.putExtra(NOTIFICATION_CLICK_FLAG, true);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);

        splashAdManager = com.eastwood.common.mis.MisService.getService(AuthChecker.class);
        fromNotificationClick = getIntent().getBooleanExtra(NOTIFICATION_CLICK_FLAG, false);

        AppUtils.allowCutoutDisplay(this);

        // When the system only brings an existing task forward, startup is skipped: a flagged
        // notification URL is routed and the splash finishes.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 如果是从通知点击过来，需要处理通知点击逻辑
            if (fromNotificationClick) {
                handleNotificationClick();
            }
            finish();
            return;
        }

        // Startup runs only on first creation. After state restore nothing is started again: a
        // privacy dialog the system made again gets this splash's listener back.
        if (savedInstanceState == null) {
            // Without WRITE_EXTERNAL_STORAGE the privacy dialog comes first and permissions are
            // requested only after its right button.
            if (!PermissionHelper.getSharedInstance().hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new PrivacyDialog().withListener(privacyListener).show(getSupportFragmentManager(), null);
            } else {
                requestStoragePermission();
            }
        } else {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PrivacyDialog) {
                    ((PrivacyDialog) fragment).withListener(privacyListener);
                }
            }
        }
    }

    /**
     * Created at construction, so it exists before onCreate attaches it to a new or restored
     * PrivacyDialog; the left button closes the splash.
     */
    private final PrivacyDialog.Listener privacyListener = new PrivacyDialog.Listener() {
        @Override
        public void onRightClick() {
            requestStoragePermission();
        }

        @Override
        public void onLeftClick() {
            finish();
        }
    };

    /**
     * A denial calls this method again, so the request repeats until the default group is granted.
     */
    private void requestStoragePermission() {
        PermissionHelper.getSharedInstance().requestDefaultGroup(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                onPermissionGranted();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                requestStoragePermission();
            }
        });
    }

    /**
     * 获得存储卡权限进行初始化
     */
    private void onPermissionGranted() {
        new InitTask().initAfterGrantPermission();
        // A notification URL is followed only when AuthChecker exists and reports agreement;
        // otherwise the normal next-screen path runs, even for a notification launch.
        if (fromNotificationClick) {
            //如果是从通知点击过来，需要处理通知栏点击逻辑
            if (splashAdManager != null && splashAdManager.isAgreed()) {
                handleNotificationClick();
            } else {
                navigateNext();
            }
        } else {
            navigateNext();
        }

        // On the normal path the jump is only scheduled 500 ms ahead, so InitGlobal and InitTinker
        // are called before it.
        initSdks();
    }

    /**
     * A notification launch jumps at once; a launcher start reaches jumpToGuideOrFinish about 500
     * ms after the grant.
     */
    private void navigateNext() {
        if (fromNotificationClick) {
            jumpToGuideOrFinish();
        } else {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToGuideOrFinish();
                }
            }, 500);
        }
    }

    private void jumpToGuideOrFinish() {
        // Without AuthChecker the guide route opens and the splash finishes 800 ms later unless
        // already finishing.
        if (splashAdManager == null) {
            Navigator.open(SplashActivity.this, "guide/show");
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }, 800);
        } else {
            // The prompt gets the notification URL, or null when there is no data; its callback
            // finishes the activity it passes back, unless this splash is already finishing.
            splashAdManager.showPrompt(this, false, getNotificationUrl(), new AuthChecker.AuthCallback() {
                @Override
                public void onAccepted(Activity context) {
                    if (!isFinishing()) {
                        context.finish();
                    }
                }
            });
        }
    }

    private String getNotificationUrl() {
        return getIntent().getData() != null ? getIntent().getData().toString() : null;
    }

    /**
     * Only a non-empty URL is routed; errors are logged, and the finally block closes the splash
     * either way.
     */
    private void handleNotificationClick() {
        try {
            String url = getNotificationUrl();
            if (StringUtil.isNotEmpty(url)) {
                Navigator.openIfValid(this, url);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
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
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes the splash unless it is already finishing.
     */
    public void onSkip() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onStateChanged(AppForegroundStateManager.AppForegroundState state) {
    }

    @Override
    protected void onDestroy() {
        AppForegroundStateManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void initSdks() {
        new InitGlobal().shoot();
        new InitTinker().shoot();
    }
}

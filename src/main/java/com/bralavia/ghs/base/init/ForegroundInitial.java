/*
 * Registers a listener that reacts to the app moving between foreground and background. When the
 * app exits, it clears memory caches, the location manager and RefreshCache. When the app comes
 * back to the foreground, it reloads routes after a delay, unless the current screen is the splash
 * shown while no task of the app is running. The other state changes are only logged.
 */
package com.bralavia.ghs.base.init;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.eastwood.common.mis.MisService;
import com.miretor.stl.util.LogUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.lifecycle.ActivityStackManager;
import com.miretor.stl.util.lifecycle.AppForegroundStateManager;
import com.miretor.stl.util.thread.ThreadUtils;
import com.bralavia.component.location.LocationManager2;
import com.bralavia.component.util.AppContext;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.util.RefreshCache;
import com.bralavia.ghs.global.data.RouteManager;

import java.util.List;

/*
 - 前台
 - 后台
 - app是否已启动
 */
public class ForegroundInitial implements IAutoBowArrow {

    @Override
    public void shoot() {
        AppForegroundStateManager.getInstance().init(AppContext.getApplication());
        AppForegroundStateManager.getInstance().addListener(new AppForegroundStateManager.AppStateListener() {

            @Override
            public void onAppExit() {
                LogUtil.debug("AppForegroundStateManager - onAppExit");
                CacheManager.clearMemoryCaches();
                LocationManager2.getInstance().destroy();

                RefreshCache.clearAll();

            }

            @Override
            public void onStateChanged(AppForegroundStateManager.AppForegroundState state) {
                // Only the two IMMEDIATELY states trigger work; the plain foreground and
                // background states just log.
                if (state == AppForegroundStateManager.AppForegroundState.IN_FOREGROUND) {
                    LogUtil.debug("AppForegroundStateManager - IN_FOREGROUND");

                } else if (state == AppForegroundStateManager.AppForegroundState.NOT_IN_FOREGROUND_IMMEDIATELY) {
                    LogUtil.debug("AppForegroundStateManager - NOT_IN_FOREGROUND_IMMEDIATELY");
                    onAppBackground();
                } else if (state == AppForegroundStateManager.AppForegroundState.NOT_IN_FOREGROUND) {
                    LogUtil.debug("AppForegroundStateManager - NOT_IN_FOREGROUND");
                } else if (state == AppForegroundStateManager.AppForegroundState.IN_FOREGROUND_IMMEDIATELY) {
                    LogUtil.debug("AppForegroundStateManager - IN_FOREGROUND_IMMEDIATELY");
                    onAppForeground();
                }
            }
        });
    }

    private void onAppForeground() {
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        // Skips the reload during a cold start, when no task of this package is running and the
        // top activity is the splash screen, matched by simple class name.
        if (!isAppRunning(AppContext.getContext()) && StringUtil.isEqual(activity.getClass().getSimpleName(), "SplashActivity")) {
            return;
        }

        // The route load runs 2000 ms later with a null callback, so its outcome is not reported
        // here.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                MisService.getService(RouteManager.class).loadRoute((RouteManager.RouteCallback) null);
            }
        }, 2000);
    }

    private void onAppBackground() {
    }

    /**
     * Looks through up to 100 running tasks and returns true on the first whose base activity
     * belongs to this app's package; an empty list returns false.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        if (taskList.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo info : taskList) {
            if (info.baseActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}

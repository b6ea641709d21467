package com.bralavia.ghs.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.router.ExecuteCallback;
import com.miretor.stl.router.RouteExecutor;
import com.miretor.stl.router.RouteInfo;
import com.miretor.stl.util.lifecycle.ActivityStackManager;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteCallbackAdapter;
import com.bralavia.component.router.RouteUrl;
import com.bralavia.ghs.base.config.UserHelper;

/**
 * Route interceptor (@Task): a signed-in user goes on at once; otherwise the sign-in page opens
 * first, and the route goes on only when it returns RESULT_OK with a user signed in.
 * onFinish lets the route continue; onMessage stops it with the reason.
 */
public class PreLoginTask implements RouteExecutor {

    @Override
    public void execute(Context context, RouteInfo routeInfo, final ExecuteCallback callback) {
        if (UserHelper.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        Activity activity = context instanceof Activity ? (Activity) context : ActivityStackManager.getInstance().getCurrentActivity();
        if (!(activity instanceof FragmentActivity)) {
            // Without a page to host the sign-in screen the route cannot go on.
            if (callback != null) {
                callback.onMessage("login error.");
            }
            return;
        }
        Navigator.openWithCallback(activity, RouteUrl.toUrl("login/login"), new RouteCallbackAdapter<FragmentActivity>() {
            @Override
            public void onResult(FragmentActivity page, int requestCode, int resultCode, Intent data) {
                if (callback == null) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK && UserHelper.getInstance().isLoggedIn()) {
                    callback.onFinish();
                } else {
                    callback.onMessage("login canceled.");
                }
            }
        });
    }
}

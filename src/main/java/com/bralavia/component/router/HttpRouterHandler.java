/*
 * Opens an http URL in BizWebViewActivity, reading two boolean query flags from the URL. The
 * _fullscreen flag is passed to the page as the fullScreen extra, and when _yylogin is true no
 * page is opened. Success goes to the callback right after the launch starts, whichever launch
 * path was taken.
 */
package com.bralavia.component.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.miretor.stl.router.ActivityResultCallback;
import com.miretor.stl.router.ActivityResultRouter;
import com.miretor.stl.router.RouterCallback;
import com.miretor.stl.router.RouterUrlHandler;
import com.bralavia.component.web.biz.activity.BizWebViewActivity;

/**
 * url路由
 */
public class HttpRouterHandler implements RouterUrlHandler {

    @Override
    public void applyRouter(Context context, String url, RouterCallback callback) {
        Uri uri = Uri.parse(url);
        // getBooleanQueryParameter treats a missing parameter, "false" or "0" as false, and any
        // other value as true.
        boolean needLoginIM = uri.getBooleanQueryParameter("_yylogin", false);
        boolean fullScreen = uri.getBooleanQueryParameter("_fullscreen", false);
        if (!needLoginIM) {
            applyRoutHttp(context, url, fullScreen, callback);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void applyRoutHttp(Context context, String url, boolean fullScreen, RouterCallback callback) {
        Intent intent = BizWebViewActivity.createIntent(context, url);
        intent.putExtra("fullScreen", fullScreen);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (callback == null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                return;
            } else if (callback instanceof ActivityResultCallback && activity instanceof FragmentActivity) {
                ActivityResultRouter.startActivityForResult2((FragmentActivity) activity, intent, 100, (ActivityResultCallback) callback);
            } else {
                activity.startActivity(intent);
            }
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
        } else {
            // A context that is not an Activity has no task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK here, and no transition is applied.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

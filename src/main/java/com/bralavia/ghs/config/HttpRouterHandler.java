/*
 * Opens web URLs handed to the router. applyRouter sends links whose host contains either of two
 * store substrings to the alibcsdk/openurl route, with the whole URL encoded as its url parameter.
 * Every other URL goes to applyRoutHttp, which builds a BizWebViewActivity intent carrying
 * full-screen and hide-bar flags read from the query. When the query asks for login, the page
 * opens only after the login route returns RESULT_OK. The RouteCallback is passed on to
 * applyRoutHttp, where an ActivityResultCallback receives the web page's result, and it is also
 * told onSuccess once applyRouter has dispatched.
 */
package com.bralavia.ghs.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.router.ActivityResultCallback;
import com.miretor.stl.router.ActivityResultRouter;
import com.miretor.stl.router.RouteCallback;
import com.miretor.stl.router.UrlRouteApplier;
import com.miretor.stl.util.EncodeUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteCallbackAdapter;
import com.bralavia.component.router.RouteUrl;
import com.bralavia.component.web.biz.activity.BizWebViewActivity;
import com.bralavia.ghs.base.R;

public class HttpRouterHandler implements UrlRouteApplier {
    @Override
    public void applyRouter(Context context, final String url, final RouteCallback callback) {
        Uri uri = Uri.parse(url);
        // A URL without a host, such as a relative path, is ignored and the callback is never
        // notified.
        if (uri == null || uri.getHost() == null) {
            return;
        }
        // Taobao and Tmall links are handed over to the Alibaba SDK route
        if (uri.getHost().contains("taobao") || uri.getHost().contains("tmall")) {
            Navigator.openIfValid(RouteUrl.create("alibcsdk/openurl").put("url", EncodeUtil.encode(url)).toString());
            return;
        }
        // getBooleanQueryParameter gives true for any present value other than "false" or "0", so
        // ?login=1 and ?login=yes both require login, while a missing login key falls back to
        // false.
        final boolean logined = uri.getBooleanQueryParameter("login", false);
        final boolean hideBar = uri.getBooleanQueryParameter("hidebar", false);
        final boolean fullScreen = uri.getBooleanQueryParameter("fullscreen", false);

        if (logined) {
            // The login result can only be awaited from a FragmentActivity; from any other context
            // a login-gated URL opens nothing and returns before onSuccess.
            if (context instanceof FragmentActivity) {
                Navigator.openWithCallback((FragmentActivity) context, RouteUrl.create("login/login").toString(), new RouteCallbackAdapter() {
                    @Override
                    public void onResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            applyRoutHttp(activity, url, fullScreen, hideBar, callback);
                        }
                    }
                });
            } else {
                return;
            }
        } else {
            applyRoutHttp(context, url, fullScreen, hideBar, callback);
        }
        // This runs right after dispatch, so on the login path it fires before the user has
        // finished logging in.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * fullScreen and hideBar travel as intent extras named fullScreen and hideNativeBar.
     */
    private void applyRoutHttp(Context context, String url, boolean fullScreen, boolean hideBar, RouteCallback callback) {
        Intent intent = BizWebViewActivity.createIntent(context, url);
        intent.putExtra("fullScreen", fullScreen);
        intent.putExtra("hideNativeBar", hideBar);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (callback == null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
            } else {
                // Only an ActivityResultCallback started from a FragmentActivity gets the web
                // page's result, under request code 100; any other callback gets a plain start.
                if (callback instanceof ActivityResultCallback && activity instanceof FragmentActivity) {
                    ActivityResultRouter.startActivityForResult2((FragmentActivity) activity, intent, 100, (ActivityResultCallback) callback);
                } else {
                    activity.startActivity(intent);
                }

                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
            }
        } else {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and
            // no slide animation is applied on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

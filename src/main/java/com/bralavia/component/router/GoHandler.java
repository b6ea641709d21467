/*
 * Router handler that opens the URL carried in the request extras. When the extras ask for login
 * and no account is signed in, it first sends the user through the login page. That page is opened
 * for a result, and the URL is opened and success reported only when the result is RESULT_OK and
 * AccountManager then reports a login. Missing extras or an empty url stop with an error.
 */
package com.bralavia.component.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.miretor.stl.router.RouterCallback;
import com.miretor.stl.router.RouterHandler;
import com.miretor.stl.router.RouterRequest;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.http.AccountManager;
import com.bralavia.component.page.BizActivity;

public class GoHandler implements RouterHandler {

    @Override
    public void applyRouter(Context context, RouterRequest request, final RouterCallback callback) {
        Bundle bundle = request.getExtras();
        // With no extras at all it reports an error.
        if (bundle == null) {
            if (callback != null) {
                callback.onError(new Exception("参数异常"));
            }
            return;
        }
        final String url = bundle.getString("url");
        // An empty or missing url is handled the same way as missing extras.
        if (StringUtil.isEmpty(url)) {
            if (callback != null) {
                callback.onError(new Exception("参数异常"));
            }
            return;
        }
        // A missing login flag reads as false, so the URL is opened directly.
        boolean needLogin = bundle.getBoolean("login");
        if (needLogin && !AccountManager.getInstance().isLogin()) {
            // Only a BizActivity context can show the login page.
            // With any other context nothing is opened.
            if (context instanceof BizActivity) {
                Navigator.startForResult((BizActivity) context, UrlBuilder.build("login/login"), new ActivityResultListener<BizActivity>() {
                    @Override
                    public void onActivityResult(BizActivity bizActivity, int requestCode, int resultCode, Intent data) {
                        // An OK result alone is not enough; the account must now be signed in as
                        // well. Any other outcome reports a cancellation error, and nothing is
                        // opened.
                        if (resultCode == Activity.RESULT_OK && AccountManager.getInstance().isLogin()) {
                            Navigator.open(url);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(new Exception("取消操作"));
                            }
                        }
                    }
                });
                return;
            }
        } else {
            Navigator.open(url);
        }
        // While login is pending, onSuccess or onError is reported from the login result instead.
        if (callback != null) {
            callback.onSuccess();
        }
    }
}

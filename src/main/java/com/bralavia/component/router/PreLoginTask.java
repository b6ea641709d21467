/*
 * Router task that runs before a route needing a signed-in user. If the user is already signed in,
 * the route continues at once. Otherwise the login page is opened for a result from a BizActivity.
 * The route continues only when login returns RESULT_OK and AccountManager then reports a login,
 * and any other result cancels it.
 */
package com.bralavia.component.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miretor.stl.router.RouterRequest;
import com.miretor.stl.router.RouterResultCallback;
import com.miretor.stl.router.RouterTask;
import com.bralavia.component.http.AccountManager;
import com.bralavia.component.page.BizActivity;

public class PreLoginTask implements RouterTask {

    @Override
    public void execute(Context context, RouterRequest request, final RouterResultCallback callback) {
        if (AccountManager.getInstance().isLogin()) {
            if (callback != null) {
                callback.onContinue();
            }
        } else {
            if (context instanceof BizActivity) {
                Navigator.startForResult((BizActivity) context, UrlBuilder.build("login/login"), new ActivityResultListener<BizActivity>() {
                    @Override
                    public void onActivityResult(BizActivity bizActivity, int requestCode, int resultCode, Intent data) {
                        // An OK result is not trusted on its own; the account state is checked
                        // again before the route continues.
                        if (resultCode == Activity.RESULT_OK && AccountManager.getInstance().isLogin()) {
                            callback.onContinue();
                        } else {
                            callback.onCancel();
                        }
                    }
                });
            } else {
                // A context that is not a BizActivity cannot host the login page, so this is reported as an
                // error.
                callback.onError("login error.");
            }
        }
    }
}

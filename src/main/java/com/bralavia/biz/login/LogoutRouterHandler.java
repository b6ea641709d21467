/*
 * Router handler that logs out the current account when one is logged in. It then reports
 * completion to the callback, if one was given, whether or not a logout happened.
 */
package com.bralavia.biz.login;

import android.content.Context;

import com.miretor.stl.router.RouterCallback;
import com.miretor.stl.router.RouterHandler;
import com.miretor.stl.router.RouterRequest;
import com.bralavia.component.http.AccountManager;

public class LogoutRouterHandler implements RouterHandler {

    @Override
    public void applyRouter(Context context, RouterRequest request, RouterCallback callback) {
        if (AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().logout();
        }

        if (callback != null) {
            callback.onComplete();
        }
    }

}

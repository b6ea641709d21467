/*
 * Implements SplashLauncher by building the splash intent through SplashActivity.createIntent and
 * opening home through AppUtils.goToHomeTab with tab index 0; openHome ignores its context.
 */
package com.bralavia.ghs.guide;

import android.content.Context;
import android.content.Intent;

import com.bralavia.ghs.base.util.AppUtils;
import com.bralavia.ghs.guide.launch.SplashLauncher;

public class DefaultSplashLauncher implements SplashLauncher {
    @Override
    public Intent createSplashIntent(Context context, String url) {
        return SplashActivity.createIntent(context, url);
    }

    @Override
    public void openHome(Context context) {
        AppUtils.goToHomeTab(0);
    }
}

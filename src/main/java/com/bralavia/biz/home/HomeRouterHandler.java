/*
 * Routes a request to the home screen: it reads "index", "animation" and "clearflag" from the
 * request extras, then either starts HomeActivity on that tab or posts a tab-change event to the
 * running one.
 */
package com.bralavia.biz.home;

import android.content.Context;
import android.os.Bundle;

import com.miretor.stl.router.RouterCallback;
import com.miretor.stl.router.RouterHandler;
import com.miretor.stl.router.RouterRequest;

public class HomeRouterHandler implements RouterHandler {

    @Override
    public void applyRouter(Context ctx, RouterRequest request, RouterCallback callback) {
        Bundle bundle = request.getExtras();
        if (bundle == null) {
            return;
        }
        // Bundle.getInt returns 0 when "index" is absent, so a request without it opens tab 0;
        // only negative values are rejected.
        int tabIndex = bundle.getInt("index");
        if (tabIndex >= 0) {
            boolean needAnim = bundle.getBoolean("animation", false);
            boolean clearTop = bundle.getBoolean("clearflag", true);
            // clearflag defaults to true, so the activity is relaunched unless the request asks
            // otherwise; false only posts the event, which needs HomeActivity to be running to
            // take effect.
            if (clearTop) {
                HomeActivity.start(ctx, tabIndex, needAnim);
            } else {
                HomeActivity.postTabChange(tabIndex);
            }
        }
    }
}

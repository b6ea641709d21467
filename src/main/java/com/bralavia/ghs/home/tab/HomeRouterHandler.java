/*
 * Applies a home-tab route from its extras: HomeActivity is started when it is not the current
 * activity, otherwise its tab is switched by event.
 */
package com.bralavia.ghs.home.tab;

import android.content.Context;
import android.os.Bundle;

import com.miretor.stl.router.RouteApplier;
import com.miretor.stl.router.RouteCallback;
import com.miretor.stl.router.RouteInfo;
import com.miretor.stl.util.lifecycle.ActivityStackManager;

/**
 * 跳转应用内部的页面
 */
public class HomeRouterHandler implements RouteApplier{

    @Override
    public void applyRouter(Context context, RouteInfo routeInfo, RouteCallback callback) {
        Bundle bundle = routeInfo.getExtras();
        if (bundle == null) {
            return;
        }
        int index = bundle.getInt("index");
        // A missing "index" reads as 0 and passes; only negative indexes are dropped. Index 2 with
        // HomeActivity on top just posts selectTab(2).
        if(index >=0){
            boolean animationUpEnabled = bundle.getBoolean("animation",false);
            boolean shouldStart = !(ActivityStackManager.getInstance().getCurrentActivity() instanceof HomeActivity);
            String actionUrl = bundle.getString("actionUrl");
            if(shouldStart){
                HomeActivity.start(context,index,animationUpEnabled,actionUrl);
            }else{
                HomeActivity.selectTab(index);
            }
        }
    }
}

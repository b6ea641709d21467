package com.bralavia.ghs.home.tab.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.home.tab.HomeRouter;

public class RouterAutoBowArrow implements IAutoBowArrow {


    /**
     * Without this call, HomeRouter is never registered with the router (ActivityTracker).
     */
    @Override
    public void shoot() {
        ActivityTracker.addRouterIndex(HomeRouter.class);
    }
}

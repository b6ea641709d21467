package com.bralavia.ghs.employ.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.employ.EmployRouter;

/**
 * Adds EmployRouter's routes to the router (ActivityTracker) when shoot is called.
 */
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        ActivityTracker.addRouterIndex(EmployRouter.class);
    }
}

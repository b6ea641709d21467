package com.bralavia.ghs.promote.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.promote.PromoteRouter;

/**
 * Registers PromoteRouter with the router (ActivityTracker) when shoot is called.
 */
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        ActivityTracker.addRouterIndex(PromoteRouter.class);
    }
}

package com.bralavia.ghs.wiki.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.wiki.WikiRouter;

public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        // Each call to shoot adds WikiRouter's routes to the router.
        ActivityTracker.addRouterIndex(WikiRouter.class);
    }
}

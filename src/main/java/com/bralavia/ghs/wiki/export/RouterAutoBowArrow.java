package com.bralavia.ghs.wiki.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.wiki.WikiRouter;

public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        // Each call to shoot passes WikiRouter to ActivityTracker.addRouterIndex.
        ActivityTracker.addRouterIndex(WikiRouter.class);
    }
}

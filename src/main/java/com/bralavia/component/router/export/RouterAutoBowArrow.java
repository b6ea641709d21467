package com.bralavia.component.router.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.component.router.RouterIndex;

/**
 * Registers RouterIndex with the router (ActivityTracker) when the "addRouterIndex" target runs.
 */
@AutoBowArrow(target = "addRouterIndex")
public class RouterAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        ActivityTracker.addRouterIndex(RouterIndex.class);
    }
}

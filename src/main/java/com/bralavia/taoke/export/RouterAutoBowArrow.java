/*
 * Implements the IAutoBowArrow hook to add TaokeRouteTarget to ActivityTracker's router index; the
 * class holds no state of its own.
 */
package com.bralavia.taoke.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.taoke.TaokeRouteTarget;

public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        // shoot() only passes TaokeRouteTarget.class to ActivityTracker.addRouterIndex.
        ActivityTracker.addRouterIndex(TaokeRouteTarget.class);
    }
}

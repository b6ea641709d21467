/*
 * Adds GuideRoute's router index, including the guide/show path, to ActivityTracker when shoot
 * runs.
 */
package com.bralavia.ghs.guide.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.guide.GuideRoute;

public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        ActivityTracker.addRouterIndex(GuideRoute.class);
    }
}

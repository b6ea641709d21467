package com.bralavia.ghs.course.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.ActivityTracker;
import com.bralavia.ghs.course.CourseRouter;

/**
 * Registers CourseRouter with the router (ActivityTracker) through the auto-inject shoot() hook.
 */
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        ActivityTracker.addRouterIndex(CourseRouter.class);
    }
}

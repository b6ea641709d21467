package com.bralavia.ghs.course.export;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.miretor.stl.router.RouterManager;
import com.bralavia.ghs.course.CourseRouter;

/**
 * Registers CourseRouter with RouterManager through the auto-inject shoot() hook.
 */
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        RouterManager.register(CourseRouter.class);
    }
}

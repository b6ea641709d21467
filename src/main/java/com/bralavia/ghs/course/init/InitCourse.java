/*
 * Implements the auto-inject shoot() hook with an empty body, so nothing runs.
 */
package com.bralavia.ghs.course.init;

import com.eastwood.common.autoinject.IAutoBowArrow;

public class InitCourse implements IAutoBowArrow {
    @Override
    public void shoot() {
    }
}

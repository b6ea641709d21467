/*
 * Base for course activities, reporting the fixed page name "course" through getPageName2 for
 * every subclass.
 */
package com.bralavia.ghs.course.page;

import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.page.BizViewModel;

public abstract class CourseBasePage<VM extends BizViewModel> extends BaseActivity<VM> {

    @Override
    public String getPageName2() {
        return "course";
    }
}

/*
 * Pull-to-refresh fragment base for course screens, reporting the fixed page name "course" through
 * getPageName2.
 */
package com.bralavia.ghs.course.page;

import com.bralavia.component.page.BizPullRefreshFragment;
import com.bralavia.component.page.BizViewModel;

public abstract class CourseSheetPage<VM extends BizViewModel> extends BizPullRefreshFragment<VM> {

    @Override
    public String getPageName2() {
        return "course";
    }
}

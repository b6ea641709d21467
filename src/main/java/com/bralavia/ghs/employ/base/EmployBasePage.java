/*
 * Base for pull-to-refresh fragment pages in this module; every subclass reports the page name
 * "employ" through getPageName2.
 */
package com.bralavia.ghs.employ.base;

import com.bralavia.component.page.BizPullRefreshFragment;
import com.bralavia.component.page.BizViewModel;

public abstract class EmployBasePage<VM extends BizViewModel> extends BizPullRefreshFragment<VM> {
    @Override
    public String getPageName2() {
        return "employ";
    }
}

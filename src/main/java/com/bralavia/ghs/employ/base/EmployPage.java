/*
 * The activity counterpart of the fragment base: subclasses extend BaseActivity and report the
 * same page name, "employ".
 */
package com.bralavia.ghs.employ.base;

import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.page.BizViewModel;

public abstract class EmployPage<VM extends BizViewModel> extends BaseActivity<VM> {
    @Override
    public String getPageName2() {
        return "employ";
    }
}

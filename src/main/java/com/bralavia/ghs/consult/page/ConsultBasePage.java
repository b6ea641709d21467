/*
 * Base activity for consult pages; getPageName2 returns consult for every subclass.
 */
package com.bralavia.ghs.consult.page;

import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.page.BizViewModel;

/**
 * 会诊模块页面基类
 **/

public abstract class ConsultBasePage<VM extends BizViewModel> extends BaseActivity<VM> {

    @Override
    public String getPageName2() {
        return "consult";
    }
}

/*
 * Base pull-to-refresh fragment for consult pages; like the activity base, getPageName2 returns
 * consult.
 */
package com.bralavia.ghs.consult.page;

import com.bralavia.component.page.BizPullRefreshFragment;
import com.bralavia.component.page.BizViewModel;

/**
 * 会诊模块下拉刷新页面基类
 **/

public abstract class ConsultSecondaryPage<VM extends BizViewModel> extends BizPullRefreshFragment<VM> {

    @Override
    public String getPageName2() {
        return "consult";
    }

}

/*
 * Base fragment for home tabs, bound to a BaseIndexViewModel, whose answer to HomeTab's
 * auto-refresh question is false.
 */
package com.bralavia.ghs.home.tab.base;

import com.bralavia.component.page.BizFragment;

public abstract class HomeBaseFragment<VM extends BaseIndexViewModel> extends BizFragment<VM> implements HomeTab {

    @Override
    public boolean isAutoRefresh() {
        return false;
    }
}

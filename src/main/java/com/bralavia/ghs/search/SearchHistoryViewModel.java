/*
 * Reads the tabIndex argument, defaulting to 0, which SearchHistoryActivity forwards to the
 * results page.
 */
package com.bralavia.ghs.search;

import com.bralavia.component.page.BizViewModel;

/**
 * 搜索页面VM
 */
public class SearchHistoryViewModel extends BizViewModel {
    /**
     * 获取入口index
     */
    public int getTabIndex() {
        return getArgs().getInt("tabIndex", 0);
    }

    @Override
    public void loadData() {

    }

    public void refreshData() {

    }
}

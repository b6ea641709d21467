/*
 * Gives SearchHistoryActivity the result tab to open; getTabIndex returns the "tabIndex" argument,
 * or 0 when it is absent.
 */
package com.bralavia.biz.search;

import android.os.Bundle;

import com.bralavia.component.page.BizViewModel;

public class SearchHistoryViewModel extends BizViewModel {

    public int getTabIndex() {
        Bundle bundle = getArguments();
        return bundle.getInt("tabIndex", 0);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void loadData() {

    }
}

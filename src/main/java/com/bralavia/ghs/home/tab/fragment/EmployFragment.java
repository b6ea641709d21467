package com.bralavia.biz.home.fragment;

import android.os.Bundle;
import android.view.View;

import com.bralavia.biz.home.R;
import com.bralavia.biz.home.base.BaseTemplateFragment;

public class EmployFragment extends BaseTemplateFragment<EmployViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_employ;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setPageTitle(R.string.home_tab_04);
    }

    /**
     * Passed to search as tabIndex. The other tabs use 0 and 2.
     */
    @Override
    protected int getTabIndex() {
        return 3;
    }
}

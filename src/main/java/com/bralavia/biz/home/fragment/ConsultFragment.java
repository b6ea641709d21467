/*
 * Consult tab: the shared template list plus a button that opens the consult/asking route, with
 * tab index 2 passed to search.
 */
package com.bralavia.biz.home.fragment;

import android.os.Bundle;
import android.view.View;

import com.miretor.stl.ui.click.OnSingleClickListener;
import com.miretor.stl.ui.widget.ShapeButton;
import com.bralavia.biz.home.R;
import com.bralavia.biz.home.base.BaseTemplateFragment;
import com.bralavia.component.router.Navigator;

public class ConsultFragment extends BaseTemplateFragment<ConsultViewModel> {

    private ShapeButton consultButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_consult;
    }

    @Override
    public void bindView(View contentView) {
        // The base bindView binds the refresh layout and list that initView needs, so it runs
        // first.
        super.bindView(contentView);
        consultButton = (ShapeButton) findViewById(R.id.btn_consult);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setPageTitle(R.string.home_tab_03);
        consultButton.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                Navigator.open("consult/asking");
            }
        });
    }

    @Override
    protected int getTabIndex() {
        // Tab index 2 goes into the search route as search/show?tabIndex=2.
        return 2;
    }

}

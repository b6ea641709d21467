/*
 * Sets up the promote tab page: it sets its title, reports tab index 1, and in debug builds adds a
 * clickable text label to the header that opens the debug route.
 */
package com.bralavia.biz.home.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.miretor.stl.ui.listener.OnViewClickListener;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.biz.home.R;
import com.bralavia.biz.home.base.BaseTemplateFragment;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.util.AppContext;

public class PromoteFragment extends BaseTemplateFragment<PromoteViewModel> {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_promote;
    }

    @Override
    public void onViewCreated2(View view, Bundle savedInstanceState) {
        super.onViewCreated2(view, savedInstanceState);

        setTitleResource(R.string.home_tab_02);
        // The debug label is built and attached only when AppContext reports a debug build, so
        // release builds keep a plain header.
        if (AppContext.isDebug()) {
            TextView tv = new TextView(getContext());
            tv.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_01));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // The 16dp side padding is converted to pixels by DensityUtil, so the label's spacing
            // stays the same on every screen density.
            tv.setPadding(DensityUtil.dp(16f), 0, DensityUtil.dp(16f), 0);
            tv.setTextSize(14f);
            tv.setText("调试工具集");

            // The header is made visible before the label is added.
            getHeaderHelper().setVisible(true);
            getHeaderHelper().addHeader(tv, new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    Navigator.open("debug/main");
                }
            });
        }
    }

    @Override
    protected int getTabIndex() {
        // The tab position this page reports to its base class; it is fixed at 1.
        return 1;
    }
}

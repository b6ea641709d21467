/*
 * Builds the promote tab on top of HomeListFragment, giving it its layout and title string. When
 * AppContext.isDebugMode() is true, initView also puts a text label into the status layout, and
 * clicking it opens the "debug/main" route through Navigator. getStatusBarHeight and getTabIndex
 * return the fixed values 0 and 1.
 */
package com.bralavia.ghs.home.tab.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.util.AppContext;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.base.HomeListFragment;

public class PromoteFragment extends HomeListFragment<PromoteViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_promote;
    }

    @Override
    public void initView(View view, Bundle arguments) {
        super.initView(view, arguments);
        setTitleRes(R.string.home_tab_02);
        if (AppContext.isDebugMode()) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(UICompatUtils.getColor(getContext(), R.color.color_04));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The label has 16dp of padding on the left and right and none above or below. Its
            // vertical centre gravity keeps the text centred in whatever height the status layout
            // gives it.
            textView.setPadding(DensityUtil.dp2px(16.0F), 0, DensityUtil.dp2px(16.0F), 0);
            textView.setTextSize(14);
            textView.setText("调试工具集");
            getStatusLayout().setRetryVisible(true);
            getStatusLayout().setCustomViewClick(textView, new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // Opens the debug route by its path string through Navigator.
                    Navigator.open("debug/main");
                }
            });
        }
    }

    /**
     * A status bar height of zero for this tab.
     */
    protected int getStatusBarHeight() {
        return 0;
    }

    /**
     * Opens search on its knowledge tab.
     */
    @Override
    protected int getTabIndex() {
        return 1;
    }
}

/*
 * Contract for a tab entry: its whole view, its icon view and a badge toggle.
 */
package com.bralavia.ghs.home.tab.view;

import android.view.View;

public interface TabItem {

    void setBadgeShown(boolean shown);

    View getTabIconView();

    /**
     * 获取TabItem视图
     *
     * @return TabItem视图
     */
    View getTabView();

}

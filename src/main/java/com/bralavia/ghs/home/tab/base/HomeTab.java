package com.bralavia.ghs.home.tab.base;

/**
 * 主页tab
 */
public interface HomeTab {
    /**
     * 是否需要自动刷新
     */
    boolean isAutoRefresh();
}

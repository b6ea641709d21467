package com.bralavia.taoke;

import android.text.format.DateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * When a shopping tab loaded its data last, per page key, and whether it is due for a reload.
 */
public enum TKRefreshCache {
    all_tab(3 * DateUtils.MINUTE_IN_MILLIS);//3分钟

    private final long intervalMillis;
    private final Map<String, Long> lastRefreshMillis = new HashMap<>();

    TKRefreshCache(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * True for a page never loaded, or loaded longer ago than the interval.
     */
    public synchronized boolean needRefresh(String pageKey) {
        Long last = lastRefreshMillis.get(pageKey);
        return last == null || System.currentTimeMillis() - last > intervalMillis;
    }

    public synchronized void updateRefreshTime(String pageKey) {
        lastRefreshMillis.put(pageKey, System.currentTimeMillis());
    }
}

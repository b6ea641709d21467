package com.bralavia.ghs.base.util;

import android.text.format.DateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 下拉刷新控制枚举：同一页面在间隔内不重复刷新。all_tab 由各 tab 以自己的 key 区分。
 */
public enum RefreshCache {
    home(3 * DateUtils.MINUTE_IN_MILLIS),
    all_tab(3 * DateUtils.MINUTE_IN_MILLIS),
    promote(3 * DateUtils.MINUTE_IN_MILLIS),
    consult(3 * DateUtils.MINUTE_IN_MILLIS),
    offer(3 * DateUtils.MINUTE_IN_MILLIS),
    ;

    /**
     * Last refresh time of each key, kept for the process; clearAll empties it.
     */
    private static final Map<String, Long> REFRESH_TIMES = new HashMap<>();

    private final long intervalMillis;

    RefreshCache(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public boolean needRefresh() {
        return needRefresh("");
    }

    /**
     * True when the key was never refreshed, or its last refresh is older than the interval.
     */
    public boolean needRefresh(String key) {
        Long last;
        synchronized (REFRESH_TIMES) {
            last = REFRESH_TIMES.get(name() + key);
        }
        return last == null || System.currentTimeMillis() - last > intervalMillis;
    }

    public void updateRefreshTime() {
        updateRefreshTime("");
    }

    public void updateRefreshTime(String key) {
        synchronized (REFRESH_TIMES) {
            REFRESH_TIMES.put(name() + key, System.currentTimeMillis());
        }
    }

    public static void clearAll() {
        synchronized (REFRESH_TIMES) {
            REFRESH_TIMES.clear();
        }
    }
}

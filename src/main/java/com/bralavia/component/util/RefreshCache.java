/*
 * Decides for each screen whether its pull-to-refresh data is stale, and formats the last refresh
 * time for display. When the enum is first used, each constant loads its last refresh time from
 * PrefsStore under refresh_ plus its name. needRefresh compares that time with the constant's
 * interval, and updateRefreshTime stamps the current time both in memory and in storage. clearAll
 * and resetTime change only the stored values, so they take effect the next time the process loads
 * the enum.
 */
package com.bralavia.component.util;

import android.text.format.DateUtils;

import com.bralavia.component.util.storage.PrefsStore;

import java.util.Calendar;
import java.util.Date;

/**
 * 下拉刷新控制枚举
 */
public enum RefreshCache {
    home(3 * DateUtils.MINUTE_IN_MILLIS),//3分钟
    promote(3 * DateUtils.MINUTE_IN_MILLIS),//3分钟
    consult(3 * DateUtils.MINUTE_IN_MILLIS),//3分钟
    offer(3 * DateUtils.MINUTE_IN_MILLIS),//3分钟
    ;

    private static final String KEY_PREFIX = "refresh_";
    /**
     * Minimum gap between refreshes; all four constants use three minutes, which is 180000 ms.
     */
    private long intervalMillis = 0;//默认0分钟
    /**
     * Zero means no refresh has been recorded.
     */
    private long lastRefreshMillis = 0;
    private Boolean refreshWhenEmpty = true;
    private String storageKey;

    /**
     * name() can be called here because the constant's name is set before this body runs. Every
     * other constructor passes through this one, so each constant always loads its stored time.
     */
    RefreshCache() {
        this.storageKey = KEY_PREFIX + name();
        Long time = PrefsStore.DEFAULT.get(storageKey, Long.class);
        lastRefreshMillis = time == null ? 0 : time;
    }

    RefreshCache(long intervalMillis) {
        this(intervalMillis, true);
    }

    RefreshCache(long intervalMillis, Boolean refreshWhenEmpty) {
        this();
        this.refreshWhenEmpty = refreshWhenEmpty;
        this.intervalMillis = intervalMillis;
    }

    public boolean needRefresh() {
        long currentTimeInMillis = System.currentTimeMillis();
        // With no stored time the result is refreshWhenEmpty, which is true for every constant.
        if (lastRefreshMillis == 0) {
            return refreshWhenEmpty;
        } else {
            // The comparison is strictly greater. With a 180000 ms interval, 179999 ms since the
            // last refresh gives false, 180001 gives true, and exactly 180000 still gives false.
            return currentTimeInMillis - lastRefreshMillis > intervalMillis;
        }
    }

    /**
     * Returns null when no refresh is recorded, and otherwise the same relative label that
     * formatTime builds.
     */
    public String getLastRefreshTime() {
        if (lastRefreshMillis != 0) {
            return formatTime(new Date(lastRefreshMillis));
        } else {
            return null;
        }
    }

    public String updateRefreshTime() {
        lastRefreshMillis = System.currentTimeMillis();
        PrefsStore.DEFAULT.put(storageKey, lastRefreshMillis);
        return formatTime(new Date(lastRefreshMillis));
    }

    public static void clearAll() {
        for (RefreshCache cache : RefreshCache.values()) {
            PrefsStore.DEFAULT.remove(cache.storageKey);
        }
    }

    private static String formatTime(Date date) {
        if (date == null) {
            return null;
        }
        // todayCal ends up at the start of today and yesterdayCal at the start of yesterday.
        // Milliseconds are not cleared, so both keep the current millisecond.
        Calendar todayCal = Calendar.getInstance();
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);
        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.add(Calendar.DATE, -1);
        yesterdayCal.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayCal.set(Calendar.MINUTE, 0);
        yesterdayCal.set(Calendar.SECOND, 0);
        Calendar commentCal = Calendar.getInstance();
        commentCal.setTime(date);
        int month = commentCal.get(Calendar.MONTH);
        int day = commentCal.get(Calendar.DAY_OF_MONTH);
        int hour = commentCal.get(Calendar.HOUR_OF_DAY);
        int minute = commentCal.get(Calendar.MINUTE);
        int second = commentCal.get(Calendar.SECOND);
        String hourStr = (hour < 10 ? "0" : "");
        String minuteStr = (minute < 10 ? "0" : "");
        String secondStr = (second < 10 ? "0" : "");
        if (commentCal.after(todayCal)) {
            // A time later in the day than now gives a negative diff and so the just-now label.
            long diff = new Date().getTime() - commentCal.getTime().getTime();
            if (diff < 1 * DateUtils.MINUTE_IN_MILLIS) {
                return "刚刚";
            } else if (diff < 1 * DateUtils.HOUR_IN_MILLIS) {
                // Counts whole minutes, truncated; a diff of 125000 ms gives 2.
                long minuteNum = diff / 1000 / 60;
                return minuteNum + "分钟前";
            } else {
                return formatClock(hour, hourStr, minuteStr, minute, second, secondStr);
            }
        } else if (commentCal.before(todayCal) && commentCal.after(yesterdayCal)) {
            return "昨天 " + formatClock(hour, hourStr, minuteStr, minute, second, secondStr);
        } else {
            StringBuilder result = new StringBuilder();
            // Older times show month and day, with the year only when it differs from the current
            // year. Calendar.MONTH counts from 0, hence month + 1.
            if (commentCal.get(Calendar.YEAR) != todayCal.get(Calendar.YEAR)) {
                result.append(commentCal.get(Calendar.YEAR)).append('年').append(' ');
            }
            result.append(month + 1).append('月').append(day).append('日').append(' ')
                    .append(formatClock(hour, hourStr, minuteStr, minute, second, secondStr));
            return result.toString();
        }
    }

    private static String formatClock(int hour, String hourStr, String minuteStr, int minute, int second, String secondStr) {
        String result;
        // Every branch gives two-digit hours and minutes. Only hours below 12 need the zero pad:
        // hour 9 with minute 5 becomes 09:05, and hour 14 with minute 30 becomes 14:30.
        if (hour < 6) { // 夜晚 00:00-05:59
            result = hourStr + hour + ":" + minuteStr + minute;
        } else if (hour < 12) { // 上午 06:00-11:59
            result = hourStr + hour + ":" + minuteStr + minute;
        } else if (hour < 13) { // 中午 12:00-12:59
            result = hour + ":" + minuteStr + minute;
        } else if (hour < 19) { // 下午 13:00-18:59
            result = hour + ":" + minuteStr + minute;
        } else { // 晚上 19:00-23:59
            result = hour + ":" + minuteStr + minute;
        }
        // Seconds are always appended, since second lies between 0 and 59; 09:05 with second 7
        // ends as 09:05:07.
        if (second < 10 && second >= 0) {
            result += (":" + secondStr + second);
        } else if (second >= 10) {
            result += (":" + second);
        }
        return result;
    }

    /**
     * The argument must match a constant name to reach its key. resetTime("home") writes 0 under
     * refresh_home, and the next load reads that as no refresh recorded.
     */
    public static void resetTime(String time) {
        PrefsStore.DEFAULT.put(KEY_PREFIX + time, 0L);
    }
}

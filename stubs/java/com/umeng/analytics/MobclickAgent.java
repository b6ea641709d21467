// Stand-in for Umeng analytics (served in com.umeng.umsdk:common, which reports to Umeng's servers, a
// service that is not there). It keeps the latest events it is given and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL
    }

    private static final int KEPT = 100;
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static PageMode pageMode = PageMode.AUTO;

    private MobclickAgent() {
    }

    private static void keep(String event) {
        events.add(event);
        if (events.size() > KEPT) {
            events.remove(0);
        }
    }

    /** Test hook: the events kept since the last call, oldest first; they are then forgotten. */
    public static List<String> takeEvents() {
        synchronized (events) {
            List<String> taken = new ArrayList<>(events);
            events.clear();
            return taken;
        }
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onPageStart(String page) {
        keep("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        keep("pageEnd " + page);
    }

    public static void onResume(Context context) {
        keep("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        keep("pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        keep(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        keep(eventId + " " + label);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        keep(eventId + " " + params);
    }

    public static void reportError(Context context, String error) {
        keep("error " + error);
    }

    public static void reportError(Context context, Throwable e) {
        keep("error " + e);
    }
}

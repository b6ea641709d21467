/*
 * Keeps a most-recent-first list of up to 20 search strings in a private SharedPreferences file.
 * The count is stored under SIZE_KEY, and entry i under ITEM_KEY_PREFIX followed by i, with index
 * 0 the newest. save, load and clear all walk keys 0 to count-1 in this layout. save rewrites the
 * whole list each time, load reads it back while skipping empty entries, and clear removes every
 * entry and resets the count.
 */
package com.bralavia.ghs.search.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

    private static final String PREFS_NAME = "sp_search_key_words";
    private static final String SIZE_KEY = "interest_size";
    private static final String ITEM_KEY_PREFIX = "interest_";
    /**
     * Caps both the list that save writes and the number of entries load returns.
     */
    private static final int MAX_SIZE = 20;

    public static void save(Context context, String text) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        List<String> dataList = new ArrayList<>();

        // Drop the stored entries, keeping all but a duplicate of the new text
        int size = prefs.getInt(SIZE_KEY, 0);
        for (int i = 0; i < size; i++) {
            String key = ITEM_KEY_PREFIX + i;
            String data = prefs.getString(key, null);
            // Every old key is marked for removal. A later putString on the same key in this
            // editor replaces the removal, so only keys past the new count end up deleted.
            editor.remove(key);
            // For example, stored [a, b, c] with text "b" keeps [a, c], and the insert below gives
            // [b, a, c]. text must not be null once any entry is stored, because equals is called
            // on it.
            if (!TextUtils.isEmpty(data) && !text.equals(data)) {
                dataList.add(data);
            }
        }

        // Newest entry first, at most MAX_SIZE entries kept
        dataList.add(0, text);
        int listSize = dataList.size();
        // For example, 20 stored entries plus a new text make 21, which is cut to 20, so the
        // oldest entry is dropped.
        if (listSize > MAX_SIZE) {
            listSize = MAX_SIZE;
        }
        editor.putInt(SIZE_KEY, listSize);

        for (int i = 0; i < listSize; i++) {
            String key = ITEM_KEY_PREFIX + i;
            editor.putString(key, dataList.get(i));
        }

        // commit writes to disk on the calling thread before it returns.
        editor.commit();
    }

    public static List<String> load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        List<String> list = new ArrayList<>();
        int size = prefs.getInt(SIZE_KEY, 0);
        for (int i = 0; i < size; i++) {
            String key = ITEM_KEY_PREFIX + i;
            String data = prefs.getString(key, null);
            // Stops at MAX_SIZE even if the stored count is larger, so at most 20 entries come
            // back.
            if (i == MAX_SIZE) {
                break;
            }

            if (!TextUtils.isEmpty(data)) {
                list.add(data);
            }
        }
        return list;
    }

    public static void clear(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        int size = prefs.getInt(SIZE_KEY, 0);
        for (int i = 0; i < size; i++) {
            String key = ITEM_KEY_PREFIX + i;
            editor.remove(key);
        }
        editor.putInt(SIZE_KEY, 0);

        // apply updates the in-memory values at once and writes to disk in the background, so a
        // load right after this already sees an empty list.
        editor.apply();
    }
}

/*
 * Keeps recent search keywords in a private SharedPreferences file as a count key plus one string
 * key per slot, with index 0 the newest. saveKeyword rewrites every slot, getKeywords reads the
 * slots in order, and clearKeywords removes them and sets the count to zero.
 */
package com.bralavia.taoke.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {

    private static final String PREF_NAME = "sp_search_key_words_goods";

    private static final String KEY_HISTORY_SIZE = "interest_size";

    private static final String KEY_HISTORY_PREFIX = "interest_goods_";

    /**
     * Upper bound on the slots that saveKeyword writes and getKeywords reads.
     */
    private static final int MAX_HISTORY_SIZE = 20;

    public static void saveKeyword(Context context, String keyword) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Each old slot key is removed while it is read, and the kept keywords are written back in
        // their new order within the same edit.
        List<String> keywords = new ArrayList<>();
        int size = sharedPreferences.getInt(KEY_HISTORY_SIZE, 0);
        for (int i = 0; i < size; i++) {
            String s = sharedPreferences.getString(KEY_HISTORY_PREFIX + i, null);
            editor.remove(KEY_HISTORY_PREFIX + i);

            // Blank slots and an earlier copy of the keyword are dropped; keyword must be non-null
            // because equals is called on it. For example, if a, b, c are stored, saving b gives
            // b, a, c.
            if (!TextUtils.isEmpty(s) && !keyword.equals(s)) {
                keywords.add(s);
            }
        }
        // The new keyword always takes index 0.
        keywords.add(0, keyword);
        int changeSize = keywords.size();
        // With 20 stored and a new keyword, the 21 entries shrink to 20 and the oldest is not
        // written back; its key was already removed in the loop above.
        if (changeSize > MAX_HISTORY_SIZE)
            changeSize = MAX_HISTORY_SIZE;

        editor.putInt(KEY_HISTORY_SIZE, changeSize);
        for (int i = 0; i < changeSize; i++) {
            editor.putString(KEY_HISTORY_PREFIX + i, keywords.get(i));
        }

        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public static List<String> getKeywords(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        List<String> keywords = new ArrayList<>();

        int size = sharedPreferences.getInt(KEY_HISTORY_SIZE, 0);
        for (int i = 0; i < size; i++) {
            String keyword = sharedPreferences.getString(KEY_HISTORY_PREFIX + i, null);
            // Stops after 20 slots even if the stored count is larger; the check comes after the
            // read, so index 20 is read but never added.
            if(i == MAX_HISTORY_SIZE)
                break;
            // Empty slots are skipped, so the returned list can be shorter than the stored count.
            if (!TextUtils.isEmpty(keyword)) {
                keywords.add(keyword);
            }
        }
        return keywords;
    }

    /**
     * 清空搜索历史
     */
    public static void clearKeywords(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        int size = sharedPreferences.getInt(KEY_HISTORY_SIZE, 0);

        for (int i = 0; i < size; i++) {
            editor.remove(KEY_HISTORY_PREFIX + i);
        }
        editor.putInt(KEY_HISTORY_SIZE, 0);
        // apply writes to disk asynchronously, but the in-memory values change at once, so a later
        // getKeywords already sees an empty history.
        editor.apply();
    }


}

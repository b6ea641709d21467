/*
 * Saves twenty-five keywords and then one of them again, and checks that the store keeps twenty,
 * newest first, each only once, and that clearing empties it.
 */
package com.bralavia.taoke.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryStoreTest {

    @Test
    public void keepsTwentyNewestFirstOnceEachAndClears() {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 1; i <= 25; i++) {
            SearchHistoryStore.saveKeyword(context, "w" + i);
        }
        // Saving w10 again moves it to the front instead of adding a second copy.
        SearchHistoryStore.saveKeyword(context, "w10");

        List<String> words = SearchHistoryStore.getKeywords(context);
        assertEquals(20, words.size());
        assertEquals("w10", words.get(0));
        assertEquals("w25", words.get(1));
        // After the 25 saves the store holds w25 down to w6. Moving w10 to the front keeps that
        // same set, so w6 is still the last of the twenty.
        assertEquals("w6", words.get(19));
        assertEquals(1, words.stream().filter("w10"::equals).count());

        SearchHistoryStore.clearKeywords(context);
        assertTrue(SearchHistoryStore.getKeywords(context).isEmpty());
    }
}

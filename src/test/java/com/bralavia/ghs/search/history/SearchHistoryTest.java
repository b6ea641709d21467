/*
 * Checks SearchHistory's rules through save, load and clear on the application context: at most
 * twenty entries, newest first, and a repeated word moved to the front instead of being stored
 * twice.
 */
package com.bralavia.ghs.search.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void keepsTwentyNewestFirstWithoutDuplicates() {
        Context context = RuntimeEnvironment.getApplication();
        // Twenty-one saves exceed the limit of twenty by one, so k1, the oldest, is dropped and
        // the list runs from k21 down to k2.
        for (int i = 1; i <= 21; i++) {
            SearchHistory.save(context, "k" + i);
        }
        // Saving k5 again moves it to the front, and the size stays 20 because the old k5 is
        // removed instead of a further entry being dropped.
        SearchHistory.save(context, "k5");

        List<String> history = SearchHistory.load(context);
        assertEquals(20, history.size());
        assertEquals("k5", history.get(0));
        assertEquals("k21", history.get(1));
        // Position 19 still holds k2, because removing the old k5 made room for the repeated word
        // without pushing out the oldest entry.
        assertEquals("k2", history.get(19));
        assertEquals(1, history.stream().filter("k5"::equals).count());

        // After clear, load must return an empty list, not null, as isEmpty is called on it
        // directly.
        SearchHistory.clear(context);
        assertTrue(SearchHistory.load(context).isEmpty());
    }
}

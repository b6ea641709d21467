/*
 * Opens the search history page by route, types a word and fires the keyboard's search action. The
 * word must become the newest history entry, and the results activity must start. Its view pager's
 * tab 0 must then show two course rows and tab 1 two knowledge rows, each polled through
 * TradeTestEnv.tabRows.
 */
package com.bralavia.ghs.search;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.TradeTestEnv;
import com.bralavia.ghs.search.history.SearchHistory;
import com.bralavia.ghs.trade.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A word typed on the history page is kept and searched in the course and knowledge tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() {
        TradeTestEnv.start();
    }

    @Test
    public void typedWordIsKeptAndSearchedInEachTab() {
        Navigator.open("search/show");
        SearchHistoryActivity history = TradeTestEnv.started(SearchHistoryActivity.class);
        EditText input = history.findViewById(R.id.et_search);
        input.setText("专升本");
        // onEditorAction with IME_ACTION_SEARCH simulates the search key, which both saves the
        // word and starts the results page.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The history is read back immediately, so the save must complete within the editor
        // action.
        assertEquals("专升本", SearchHistory.load(history).get(0));

        SearchResultActivity results = TradeTestEnv.started(SearchResultActivity.class);
        ViewPager tabs = results.findViewById(R.id.viewPager);
        // Each tab loads its results separately, so each count is awaited on its own.
        ShellTestEnv.await(() -> TradeTestEnv.tabRows(results, tabs, 0) == 2); // c1, c2
        ShellTestEnv.await(() -> TradeTestEnv.tabRows(results, tabs, 1) == 2); // a1, a2
    }
}

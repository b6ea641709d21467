/*
 * Drives a search from the history page. The StubServer's hot words appear as chips. Typing a word
 * and pressing the keyboard's search action saves the word to the history and starts the results
 * page, whose list then shows the matching goods. Each step that depends on a server answer waits
 * on the main looper.
 */
package com.bralavia.taoke.search;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.stl.ui.widget.SearchFlowLayout;
import com.bralavia.component.router.Navigator;
import com.bralavia.taoke.R;
import com.bralavia.taoke.TaokeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Hot words and history on the search page, a keyboard search, its results page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSearchJobTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TaokeTestSupport.start();
    }

    @After
    public void tearDown() {
        TaokeTestSupport.stop(server);
    }

    @Test
    public void searchFromHistoryPageShowsResultsAndRemembersTheWord() {
        Navigator.open("taoke/searchHistory");
        SearchGoodsHistoryActivity history = TaokeTestSupport.startedActivity(SearchGoodsHistoryActivity.class);
        SearchFlowLayout hotWords = history.findViewById(R.id.hot_words_float_view);
        TaokeTestSupport.waitFor("hot words", () -> hotWords.getChildCount() == 4);
        // The chips follow the order of the server's hot words, so the first chip is the first
        // word.
        assertEquals("耳机", ((TextView) hotWords.getChildAt(0)).getText().toString());

        EditText input = history.findViewById(R.id.et_search);
        input.setText("书包");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The word is already in the history right after the editor action, before the results
        // page is even created.
        assertEquals("书包", SearchHistoryStore.getKeywords(history).get(0));

        // startedActivity reads the last started intent, so the results activity is created only
        // here, after the history check.
        SearchGoodsResultActivity results = TaokeTestSupport.startedActivity(SearchGoodsResultActivity.class);
        RecyclerView list = results.findViewById(R.id.search_list);
        TaokeTestSupport.waitFor("results", () -> list.getAdapter().getItemCount() == 1);
        // Measuring the list and laying it out at phone size makes it bind and attach its first
        // row, so that row's title view can be read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("双肩书包", title.getText().toString());
    }
}

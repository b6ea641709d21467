/*
 * Checks the footer row that a ListLayoutAdapter with setShowFooter(true) adds after its items.
 * adapter() builds a two-item adapter with listeners that count clicks on the last item (retries)
 * and load-more calls (loads), and footer() asks for the view one past the items. The tests check
 * the end-state and failed-state text, whether a footer click reaches the click listener, and that
 * building the loading footer requests the next page only until setNoMore(true).
 */
package com.miretor.stl.adapter.auto;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The footer a load-more list shows for each state, and where its click goes. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreFooterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counters start at zero in each test, because JUnit creates a new instance for every test
     * method.
     */
    private int retries;
    private int loads;

    private ListLayoutAdapter<String> adapter() {
        // convert does nothing because only the footer is inspected; the two items place the
        // footer at position 2.
        ListLayoutAdapter<String> adapter = new ListLayoutAdapter<String>(context, R.layout.default_loading_layout,
                new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override
            protected void convert(int position, BaseAdapterHelper holder, String item) {
            }
        };
        adapter.setShowFooter(true);
        adapter.setLastItemClickListener(v -> retries++);
        adapter.setLoadMoreListener(() -> loads++);
        return adapter;
    }

    private View footer(ListLayoutAdapter<String> adapter) {
        // A null convertView makes the adapter inflate a fresh footer for each call, so each state
        // is read from a new view.
        return adapter.getView(2, null, new FrameLayout(context));
    }

    @Test
    public void endStateShowsTheEndFooterWhichIsNoRetry() {
        ListLayoutAdapter<String> adapter = adapter();
        adapter.showEndState();
        View footer = footer(adapter);
        assertEquals(context.getString(R.string.auto_adapter_end), ((TextView) footer).getText().toString());
        footer.performClick();
        // The end footer has the end text, and a click on it leaves the retry count at 0.
        assertEquals(0, retries);
    }

    @Test
    public void failedStateShowsTheErrorFooterWhoseClickRetries() {
        ListLayoutAdapter<String> adapter = adapter();
        adapter.showFailedState(true);
        View footer = footer(adapter);
        assertEquals(context.getString(R.string.auto_adapter_error), ((TextView) footer).getText().toString());
        footer.performClick();
        // In the failed state, one click on the footer makes exactly one call to the last-item
        // listener.
        assertEquals(1, retries);
    }

    @Test
    public void loadingFooterAsksForTheNextPageUntilNoMore() {
        ListLayoutAdapter<String> adapter = adapter();
        // With no state set, building the footer calls the load-more listener once; after
        // setNoMore(true), building it again leaves the count at 1.
        footer(adapter);
        assertEquals(1, loads);
        adapter.setNoMore(true);
        footer(adapter);
        assertEquals(1, loads);
    }
}

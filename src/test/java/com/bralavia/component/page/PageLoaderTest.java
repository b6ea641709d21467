/*
 * Exercises PageLoader.loadViewAdapterList with a real PullRefreshLayout and a minimal adapter. A
 * listener records the next page number and the empty state it reports. The "no more" footer is
 * found by walking the layout's view tree for a visible TextView with that text. A separate test
 * shows a loading dialog twice and reads the text of the latest dialog.
 */
package com.bralavia.component.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralavia.component.base.R;
import com.bralavia.component.page.loading.LoadingPresenter;
import com.bralavia.component.page.loading.LoadingView;
import com.bralavia.view.adapter.BaseItemAdapter;
import com.miretor.stl.pullrefresh.PullRefreshLayout;
import com.miretor.stl.pullrefresh.constant.RefreshState;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Paged loading: a page advances the page number, the last page ends load-more, an empty first page shows the empty view; the loading dialog shows the latest message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageLoaderTest {

    private PullRefreshLayout layout;
    private Items adapter;
    private int nextPage;
    /**
     * Boolean, not boolean, so null means the loader never reported an empty state.
     */
    private Boolean empty;
    /**
     * Keeps only the latest value of each callback, which is all the assertions compare.
     */
    private final PageLoader.OnRefreshControlListener listener = new PageLoader.OnRefreshControlListener() {
        @Override
        public void onPageNumberChanged(int pageNumber) {
            nextPage = pageNumber;
        }

        @Override
        public void onEmptyStateChanged(boolean toggle) {
            empty = toggle;
        }
    };

    @Before
    public void setUp() {
        // New per test, so pages and refresh state from one test never reach another.
        layout = new PullRefreshLayout(RuntimeEnvironment.getApplication());
        adapter = new Items();
    }

    private static PagedList<String> page(boolean hasNext, String... items) {
        // The items are copied into an ArrayList, so the list is growable rather than the
        // fixed-size view from Arrays.asList.
        return PagedList.makePagedList(new ArrayList<>(Arrays.asList(items)), hasNext);
    }

    /**
     * A depth-first search: true only for a matching TextView that is VISIBLE, so a footer that
     * exists but is hidden counts as absent.
     */
    private boolean showsNoMore(View view) {
        if (view instanceof TextView && "没有更多了".contentEquals(((TextView) view).getText())) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsNoMore(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Test
    public void pagesAppendAndTheLastOneEndsLoadMore() {
        PageLoader.loadViewAdapterList(layout, 1, page(true, "a", "b"), adapter, listener);
        // Page 1 with more to come moves the next page to 2 and reports the list as non-empty.
        assertEquals(2, nextPage);
        assertEquals(Boolean.FALSE, empty);
        assertFalse(showsNoMore(layout));

        PageLoader.loadViewAdapterList(layout, 2, page(false, "c"), adapter, listener);
        assertEquals(3, nextPage);
        assertEquals(3, adapter.getSize());
        // Page 2 is the last page: the next page still advances to 3, the items append to 3 in
        // total, and the footer appears.
        assertTrue(showsNoMore(layout));
    }

    @Test
    public void emptyFirstPageClearsTheListAndShowsTheEmptyView() {
        PageLoader.loadViewAdapterList(layout, 1, page(true, "a"), adapter, listener);
        // Puts the layout into refreshing, so the test can show that an empty first page ends the
        // refresh.
        layout.autoRefresh();
        PageLoader.loadViewAdapterList(layout, 1, page(false), adapter, listener);
        assertEquals(0, adapter.getSize());
        assertEquals(Boolean.TRUE, empty);
        // the pull to refresh ends
        shadowOf(Looper.getMainLooper()).idle();
        // The refresh end is posted to the main looper, so the state is None only after draining
        // it.
        assertEquals(RefreshState.None, layout.getState());
    }

    @Test
    public void loadingShownAgainShowsItsNewMessage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoadingPresenter loading = new LoadingPresenter(host, (ViewGroup) host.findViewById(android.R.id.content));
        loading.showState(0, "加载中...");
        // The second call comes while the dialog is already up; the check below shows that it
        // replaces the text rather than keeping the first.
        loading.showState(0, "上传中...");
        ViewGroup shown = ShadowDialog.getLatestDialog().findViewById(R.id.fl_loading_root_view);
        // The LoadingView is the first child of the dialog's root.
        assertEquals("上传中...", ((LoadingView) shown.getChildAt(0)).getTextView().getText().toString());
    }

    /**
     * The tests only count items, so binding does nothing.
     */
    static class Items extends BaseItemAdapter<String> {
        Items() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void bindView2(ViewHolder holder, int position, String item) {
        }
    }
}

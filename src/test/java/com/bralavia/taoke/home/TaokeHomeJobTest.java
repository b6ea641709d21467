/*
 * Opens the shopping home through its route and checks what its first tabs show once the
 * StubServer answers. One test checks that the index tab is left with no visible loading layer and
 * no showing dialog after its rows arrive. The other checks the pager's four tabs, the order of
 * the index list's row types, and the rows of the first category tab. Both wait on adapter counts
 * on the main looper instead of fixed delays, since the answers arrive asynchronously.
 */
package com.bralavia.taoke.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.stl.ui.widget.CustomViewPager;
import com.bralavia.component.router.Navigator;
import com.bralavia.taoke.R;
import com.bralavia.taoke.TaokeTestSupport;
import com.bralavia.taoke.home.fragment.CategoryFragment;
import com.bralavia.taoke.home.fragment.IndexFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/** The shopping home from its route: the index tab (banners, functions, goods) and a category tab. */
@RunWith(RobolectricTestRunner.class)
public class TaokeHomeJobTest {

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
    public void homeLeavesNoLoadingOverItsFirstTab() {
        // The route has no context, so it opens from the current activity the support helper set
        // up. The home activity is then built from the recorded intent.
        Navigator.open("taoke/show");
        TaokeHomeActivity home = TaokeTestSupport.startedActivity(TaokeHomeActivity.class);
        // fragment returns null when no fragment of that type is added, and the next line would
        // then fail with a null pointer rather than an assertion.
        IndexFragment index = TaokeTestSupport.fragment(home, IndexFragment.class);
        RecyclerView indexList = index.getView().findViewById(R.id.pull_refresh_recycle_view);
        // More than two rows means the banners, the functions and at least one goods row are
        // bound.
        TaokeTestSupport.waitFor("index rows", () -> indexList.getAdapter().getItemCount() > 2);
        // the first tab's data came with the page: its loading has ended, and no tab (shown or not)
        // keeps a loading dialog over it
        View layer = index.getView().findViewById(R.id.loading_view_id);
        // The loading view may never have been added, so a missing view passes as well as a hidden
        // one.
        assertTrue(layer == null || !layer.isShown());
        // getShownDialogs lists every dialog shown so far, so each one is checked to make sure it
        // is no longer showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void homeShowsIndexAndCategoryTabs() {
        Navigator.open("taoke/show");
        TaokeHomeActivity home = TaokeTestSupport.startedActivity(TaokeHomeActivity.class);
        CustomViewPager pager = home.findViewById(R.id.viewPager);
        // The adapter may be null until the page has its tabs, so it is checked before its count.
        TaokeTestSupport.waitFor("tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals("精选", pager.getAdapter().getPageTitle(0).toString());

        IndexFragment index = TaokeTestSupport.fragment(home, IndexFragment.class);
        RecyclerView indexList = index.getView().findViewById(R.id.pull_refresh_recycle_view);
        TaokeTestSupport.waitFor("index rows", () -> indexList.getAdapter().getItemCount() > 2);
        assertEquals(1, indexList.getAdapter().getItemViewType(0));   // banners
        assertEquals(2, indexList.getAdapter().getItemViewType(1));   // functions
        assertEquals(0, indexList.getAdapter().getItemViewType(2));   // goods

        CategoryFragment category = TaokeTestSupport.fragment(home, CategoryFragment.class);
        RecyclerView categoryList = category.getView().findViewById(R.id.pull_refresh_recycle_view);
        // category 1: its grid of sub-categories, then its three goods
        TaokeTestSupport.waitFor("category rows", () -> categoryList.getAdapter().getItemCount() == 4);
        // On this tab, type 1 is the sub-category grid, while on the index tab the same number
        // marks the banners. Type 0 is a goods row on both tabs.
        assertEquals(1, categoryList.getAdapter().getItemViewType(0));
        assertEquals(0, categoryList.getAdapter().getItemViewType(3));
    }
}

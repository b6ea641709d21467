/*
 * Opens each topic page through the app navigator, using the kind of link the server's banners and
 * functions carry, then waits for the page to list the goods the StubServer returns. Each link
 * starts an activity, which the support helper picks up from the recorded intent and creates. rows
 * counts a list's adapter items, and fragmentAt waits for a pager and a fragment of the wanted
 * type before it takes the current page. The server is started before each test and stopped after
 * it, so the HTTP base property is set only for that test.
 */
package com.bralavia.taoke.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bralavia.component.router.Navigator;
import com.bralavia.taoke.R;
import com.bralavia.taoke.TaokeTestSupport;
import com.bralavia.taoke.activities.fragment.CategoryFragment;
import com.bralavia.taoke.activities.fragment.RushBuyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The topic pages, opened by the links the server's banners and functions carry. */
@RunWith(RobolectricTestRunner.class)
public class TopicPagesJobTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TaokeTestSupport.start();
    }

    @After
    public void tearDown() {
        TaokeTestSupport.stop(server);
    }

    private static int rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // The value is -1 rather than 0, so a list with no adapter yet never matches an expected
        // count, even zero, and the wait keeps polling.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void topicPagesListTheirGoods() {
        // The title parameter is percent-encoded, so the title assertion below also checks that
        // the page decodes it before using it.
        Navigator.openIfValid("ghs://app.example/taoke/bannertopic?bannerId=1&bannerTitle=%E5%BC%80%E5%AD%A6");
        BannerTopicActivity banner = TaokeTestSupport.startedActivity(BannerTopicActivity.class);
        TaokeTestSupport.waitFor("banner goods", () -> rows(banner.getWindow().getDecorView(), R.id.recycle_view) == 3);
        assertEquals("开学", banner.getTitle().toString());

        Navigator.openIfValid("ghs://app.example/taoke/greatbuy?pageTitle=超值大牌");
        GreatBuyActivity great = TaokeTestSupport.startedActivity(GreatBuyActivity.class);
        // two section titles, two goods each
        TaokeTestSupport.waitFor("great buy rows", () -> rows(great.getWindow().getDecorView(), R.id.recycle_view) == 6);

        Navigator.openIfValid("ghs://app.example/taoke/topic?pageType=2&pageTitle=AI&itemType=0");
        TopicActivity topic = TaokeTestSupport.startedActivity(TopicActivity.class);
        TaokeTestSupport.waitFor("topic goods", () -> rows(topic.getWindow().getDecorView(), R.id.recycle_view) == 3);

        Navigator.openIfValid("ghs://app.example/taoke/rushbuy?pageTitle=限时抢购");
        RushBuyActivity rush = TaokeTestSupport.startedActivity(RushBuyActivity.class);
        TabLayout slots = rush.findViewById(R.id.tab_layout);
        // Five tabs, one per sale slot, the same five that RushBuyViewModelTest lists.
        assertEquals(5, slots.getTabCount());
        RushBuyFragment shown = (RushBuyFragment) fragmentAt(rush, R.id.viewpager, RushBuyFragment.class);
        // The check is more than zero rather than an exact count, so any goods in the slot shown
        // now will pass.
        TaokeTestSupport.waitFor("slot goods", () -> rows(shown.getView(), R.id.pull_refresh_recycle_view) > 0);

        Navigator.openIfValid("ghs://app.example/taoke/nine?pageTitle=9.9包邮");
        TopicNineActivity nine = TaokeTestSupport.startedActivity(TopicNineActivity.class);
        ViewPager tabs = nine.findViewById(R.id.viewPager);
        // The adapter may still be null while the page loads, so it is checked before its count is
        // read.
        TaokeTestSupport.waitFor("9.9 tabs", () -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 4);
        CategoryFragment all = (CategoryFragment) fragmentAt(nine, R.id.viewPager, CategoryFragment.class);
        // every goods at 9.9 or less
        TaokeTestSupport.waitFor("9.9 goods", () -> rows(all.getView(), R.id.pull_refresh_recycle_view) == 2);
    }

    /** The page the pager shows now. */
    private static Object fragmentAt(FragmentActivity activity, int pagerId, Class<?> type) {
        ViewPager pager = activity.findViewById(pagerId);
        // Waiting until a fragment of that type is added means the pager has created its page
        // before instantiateItem is asked for it.
        TaokeTestSupport.waitFor("pager page", () -> pager.getAdapter() != null
                && TaokeTestSupport.fragment(activity, type.asSubclass(androidx.fragment.app.Fragment.class)) != null);
        // The result comes from the adapter at the current index, so the caller gets the page on
        // screen, not just any fragment of that type.
        return pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }
}

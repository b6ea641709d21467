/*
 * Drives HomeActivity, built by Robolectric for a signed-in user, and reaches its tab fragments
 * through startNetworkListener(). Loads answer asynchronously, so every check waits with
 * ShellTestEnv.await. Three helpers support the tests. bind creates and binds a single view holder
 * for one adapter position, so that row's itemView can be clicked without a layout pass. count
 * reads a list's item count, giving 0 while no adapter is set. touch sends synthetic motion events
 * at the view's horizontal centre. setUp clears the app cache and RefreshCache, so each test
 * starts like a first launch with nothing remembered.
 */
package com.bralavia.ghs.home.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralavia.component.router.Navigator;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.HomeTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.base.util.RefreshCache;
import com.bralavia.ghs.global.update.UpdateDialog;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.fragment.EmployFragment;
import com.bralavia.ghs.home.tab.fragment.EmployWikiFragment;
import com.bralavia.ghs.home.tab.fragment.HomeWikiFragment;
import com.bralavia.ghs.home.tab.view.HomePopupDialog;
import com.bralavia.ghs.wiki.WikiDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** The index tab's second floor and wiki sections, the employ tab, the home popup and the second floor page. */
@RunWith(RobolectricTestRunner.class)
public class HomeSectionsTest {

    /**
     * Started activities are read back from this application's shadow, which is how each test
     * learns what a click opened.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HomeTestEnv.signIn("13800000001");
        // as at a first start: nothing cached, no popup shown yet
        CacheManager.appCache.clearAll();
        // RefreshCache is cleared too, so an earlier test's load cannot make a page skip its
        // request as still within the refresh interval.
        RefreshCache.clearAll();
    }

    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The view type comes from the position, so adapters with mixed row layouts get the right
        // holder for that row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static int count(View page, int listId) {
        RecyclerView list = page.findViewById(listId);
        // Returning 0 before the adapter is attached lets await conditions poll a list that is not
        // set up yet without a null dereference.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, x is the centre of the view, y comes from the
        // caller, and meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    /** The index answer's second floor is kept with its images; the index built next shows its banner, and a pull far past it opens the floor. */
    @Test
    public void indexKeepsItsSecondFloorAndTheNextIndexOpensItOnALongPull() {
        // This first HomeActivity only makes the index load and keep its second-floor images under
        // download folder "1001"; the activity itself is not used again.
        Robolectric.buildActivity(HomeActivity.class).setup();
        File kept = CacheManager.externalStorage.getDownloadFile("1001");
        ShellTestEnv.await(() -> new File(kept, "guide-top.png").length() > 0 && new File(kept, "guide-floor.png").length() > 0
                && new File(kept, "guide-close.png").length() > 0);

        // A second HomeActivity builds its index from what the first one kept, which is what shows
        // the banner.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View index = home.startNetworkListener().getCurrentFragment().getView();
        ImageView banner = index.findViewById(R.id.image_top);
        ShellTestEnv.await(() -> banner.getVisibility() == View.VISIBLE);
        View pull = index.findViewById(R.id.home_pull_refresh);
        // Down near the top, a move to 200, then a move ten view heights further and a release: a
        // pull far past the height of the view itself.
        touch(pull, MotionEvent.ACTION_DOWN, 1);
        touch(pull, MotionEvent.ACTION_MOVE, 200);
        touch(pull, MotionEvent.ACTION_MOVE, 200 + 10 * pull.getHeight());
        touch(pull, MotionEvent.ACTION_UP, 200 + 10 * pull.getHeight());
        Intent opened;
        // Activities started along the way are skipped, as are intents with no component, until
        // HomeTwoLevelActivity turns up or the queue is empty.
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (opened != null && (opened.getComponent() == null
                || !HomeTwoLevelActivity.class.getName().equals(opened.getComponent().getClassName())));
        assertNotNull(opened);
        // The launch intent has to carry the kept floor image's path; its URI is also the failure
        // message.
        assertTrue(opened.toUri(0), opened.toUri(0).contains("guide-floor.png"));
    }

    @Test
    public void indexWikiShowsCatalogsPagesACatalogAndOpensAnArticle() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment index = home.startNetworkListener().getCurrentFragment();
        ViewPager categories = index.getView().findViewById(R.id.view_page);
        // The pager adapter comes first and the child HomeWikiFragment views come later, so the
        // wait needs both before a page can be inspected.
        ShellTestEnv.await(() -> categories.getAdapter() != null && index.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeWikiFragment && f.getView() != null));
        assertEquals(2, categories.getAdapter().getCount());
        HomeWikiFragment first = (HomeWikiFragment) index.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeWikiFragment && f.getView() != null).findFirst().get();
        View page = first.getView();
        RecyclerView catalogs = page.findViewById(R.id.catalog_view);
        assertEquals(2, catalogs.getAdapter().getItemCount());
        // the first catalog's articles come with the index answer
        ShellTestEnv.await(() -> count(page, R.id.recycle_view) == 2);

        // the second catalog starts again from page 1 with its one article, and asks for page 2 next
        bind(catalogs, 1).itemView.performClick();
        ShellTestEnv.await(() -> count(page, R.id.recycle_view) == 1);
        // page reaching 2 shows that the catalog switch loaded page 1 and moved on to the next
        // page number.
        ShellTestEnv.await(() -> first.getViewModel().page == 2);

        bind(page.findViewById(R.id.recycle_view), 0).itemView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Intents without a component are skipped until the first explicit one.
        while (opened != null && opened.getComponent() == null) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(WikiDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void employTabShowsItsEquipmentCategoriesEachLoadingItsSections() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab index 2 is the employ tab.
        home.startNetworkListener().selectTab(2);
        ShellTestEnv.await(() -> home.startNetworkListener().getCurrentFragment() instanceof EmployFragment);
        EmployFragment employ = (EmployFragment) home.startNetworkListener().getCurrentFragment();
        ViewPager categories = employ.getView().findViewById(R.id.view_page);
        ShellTestEnv.await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 1);
        // Switching without smooth scrolling brings the second category page in at once, so its
        // fragment starts its own load.
        categories.setCurrentItem(1, false);
        // every category page shows its sections: the first from the tab's answer, the others from their own
        ShellTestEnv.await(() -> employ.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EmployWikiFragment && f.getView() != null)
                .filter(f -> count(f.getView(), R.id.recycle_view) > 0).count() == categories.getAdapter().getCount());
    }

    @Test
    public void homeQueuesItsPopupOnceItsImageIsLoaded() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // home also checks for a new version: its dialog and the popup take turns in the dialog queue, in the
        // order their answers come; the user closes the update dialog, then the popup shows
        Set<Fragment> closed = new HashSet<>();
        // Runs on every poll: each UpdateDialog that has a view is closed once (the set keeps a
        // dialog from being clicked again), and the wait ends when a HomePopupDialog is among the
        // fragments.
        ShellTestEnv.await(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof UpdateDialog && f.getView() != null && closed.add(f)) {
                    f.getView().findViewById(R.id.dialog_close).performClick();
                }
            }
            return home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomePopupDialog);
        });
    }

    @Test
    public void secondFloorShowsItsImageOnItsColourAndOpensItsLink() {
        // clickUrl is percent-encoded so its own "?" and "=" stay inside one parameter;
        // backgroundColor %23ff0000 decodes to #ff0000, which is Color.RED.
        Navigator.open(app, "home/twolevel?imageFilePath=" + ShellTestEnv.server.baseUrl() + "/img/twolevel.png"
                + "&clickUrl=ghs%3A%2F%2Fapp.example%2Fwiki%2Fdetail%3Fid%3Da1&backgroundColor=%23ff0000");
        // Under Robolectric the route only records an intent, so the page is built from that
        // intent by hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        HomeTwoLevelActivity page = Robolectric.buildActivity(HomeTwoLevelActivity.class, started).setup().get();
        assertEquals(Color.RED, ((ColorDrawable) page.findViewById(R.id.view_root).getBackground()).getColor());
        ImageView image = page.findViewById(R.id.iv_image);
        ShellTestEnv.await(() -> image.getDrawable() != null);

        image.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(WikiDetailActivity.class.getName(), opened.getComponent().getClassName());
        page.findViewById(R.id.ib_close).performClick();
        // The close button finishes the page.
        assertTrue(page.isFinishing());
    }
}

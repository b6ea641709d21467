/*
 * Checks home/tab routing, the mine tab and the back key on HomeActivity for a signed-in user. Tab
 * 3, the mine tab, is reached in two ways: as the actionUrl extra of the intent that starts home,
 * and through a Navigator route. The mine tab then shows the user's name from the server, and its
 * coupon item opens CouponActivity. Back follows a fixed sequence: the first press goes to the
 * index tab, the second leaves the activity running, and only the third finishes it.
 */
package com.bralavia.ghs.home.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteUrl;
import com.bralavia.ghs.HomeTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.fragment.HomeIndexFragment;
import com.bralavia.ghs.home.tab.fragment.MineFragment;
import com.bralavia.ghs.wallet.CouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** home/tab opens the asked tab (also as the link home starts with), the mine tab shows the user and opens its items' routes, back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Before
    public void setUp() {
        // Each test signs in first so that the mine tab has a user to show.
        HomeTestEnv.signIn("13800000001");
    }

    private static void back(HomeActivity home) {
        // Both the down and the up event are sent, as for a real key press.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A link ghs://…/home/tab?index=3 starts home with it (HomeLauncher); home routes it once its tabs are up. */
    @Test
    public void homeStartedWithATabLinkShowsThatTab() {
        Application app = RuntimeEnvironment.getApplication();
        // RouteUrl.toUrl turns the route into the full link expected in the actionUrl extra.
        Intent link = new Intent(app, HomeActivity.class).putExtra("actionUrl", RouteUrl.toUrl("home/tab?index=3"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        // There is no wait: the tab is already selected by the end of setup.
        assertTrue(home.startNetworkListener().getCurrentFragment() instanceof MineFragment);
    }

    @Test
    public void routeOpensTheMineTabWhoseItemsOpenTheirPagesAndBackTwiceLeaves() {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.open(app, "home/tab?index=3");
        // The route's recorded intent is used to build the activity, so the tab index arrives the
        // way a real start would bring it.
        Intent started = shadowOf(app).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
        MineFragment mine = (MineFragment) home.startNetworkListener().getCurrentFragment();
        TextView name = mine.getView().findViewById(R.id.tv_mine_user_name);
        // The name arrives with the user data, after setup, so it is polled for.
        ShellTestEnv.await(() -> "小禾".equals(name.getText().toString()));

        mine.getView().findViewById(R.id.mine_item_course_coupon).performClick();
        assertEquals(CouponActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the first back goes to the index tab, the next asks again, the third leaves
        back(home);
        assertTrue(home.startNetworkListener().getCurrentFragment() instanceof HomeIndexFragment);
        back(home);
        // The second press does not finish the activity; only the third one below does.
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }
}

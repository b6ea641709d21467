/*
 * Opens the collection route and checks that each of its three tabs lists exactly one row, with
 * TradeTestEnv setting up the signed-in user, routes and current activity before the test.
 */
package com.bralavia.ghs.collection;

import androidx.viewpager.widget.ViewPager;

import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.TradeTestEnv;
import com.bralavia.ghs.trade.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** u1's collections in the course, knowledge and activity tabs (one seeded in each). */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {

    @Before
    public void setUp() {
        TradeTestEnv.start();
    }

    @Test
    public void eachTabListsItsCollections() {
        Navigator.open("collection/show");
        CollectionActivity page = TradeTestEnv.started(CollectionActivity.class);
        ViewPager tabs = page.findViewById(R.id.viewPager);
        for (int tab = 0; tab < 3; tab++) {
            // The loop index is copied to an effectively final local so the lambda can capture it;
            // tabRows answers -1 until the tab's list exists, and the await waits through that
            // too.
            int t = tab;
            ShellTestEnv.await(() -> TradeTestEnv.tabRows(page, tabs, t) == 1);
        }
    }
}

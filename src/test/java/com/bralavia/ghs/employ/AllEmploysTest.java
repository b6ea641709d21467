package com.bralavia.ghs.employ;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.home.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C2: the job list — the area bar before the first page, and the job-type filter sent with the request. */
@RunWith(RobolectricTestRunner.class)
public class AllEmploysTest {

    @Before
    public void setUp() {
        ContentTestEnv.start();
    }

    @Test
    public void areaBarBeforeFirstPageThenTypeFilter() {
        AllEmploysActivity page = Robolectric.buildActivity(AllEmploysActivity.class).setup().get();
        ListView jobs = page.findViewById(R.id.offer_list);

        // the first page is still on its way: the area picker opens all the same
        page.findViewById(R.id.ll_choose_location).performClick();
        ShellTestEnv.await(() -> jobs.getAdapter().getCount() == 5);

        // as a job-type menu pick does: the filter, then a refresh from page 1
        page.getViewModel().selectFilter(AllEmploysViewModel.KEY_FULL_TIME);
        page.getPullRefreshLayout().autoRefresh();
        ShellTestEnv.await(() -> jobs.getAdapter().getCount() == 3);
    }
}

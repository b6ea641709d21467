package com.bralavia.ghs.employ;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.bralavia.component.location.LocationManager2;
import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The job list — the area bar before the first page, and the job-type filter sent with the request. */
@RunWith(RobolectricTestRunner.class)
public class AllEmploysTest {

    @Before
    public void setUp() {
        ContentTestEnv.start();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        ShellTestEnv.clearLocation();
    }

    /** A located user's list holds the jobs of the district the device is in (adcodes, as AddressInfo gives them). */
    @Test
    public void locatedUserSeesTheDistrictsJobs() {
        System.setProperty("ghs.location", "31.1880,121.4370,上海市,上海市,徐汇区,漕溪北路,1号,310104");
        LocationManager2.getInstance().init();
        ShellTestEnv.await(() -> "310104".equals(LocationManager2.getAddress().getDistrictCode()));
        AllEmploysActivity page = Robolectric.buildActivity(AllEmploysActivity.class).setup().get();
        ListView jobs = page.findViewById(R.id.offer_list);
        ShellTestEnv.await(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() == 1);
        assertEquals("徐汇区", ((TextView) page.findViewById(R.id.tv_area)).getText().toString());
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

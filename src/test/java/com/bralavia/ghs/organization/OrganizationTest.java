/*
 * Drives the institution screens under Robolectric after ContentTestEnv.start(). The list activity
 * must load three rows, the first titled 星禾教育. Clicking that row must start the detail activity
 * with the id extra "i1", and the detail page built from that intent must show the same title. A
 * second test calls refresh() on the OrganizationApi from MisService and polls until its cached
 * directory holds three entries.
 */
package com.bralavia.ghs.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.organization.api.OrganizationApi;
import com.bralavia.ghs.organization.data.model.OrganizationInfo;
import com.eastwood.common.mis.MisService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The institution list, a row's detail (read by its id) and the institutions service. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {

    @Before
    public void setUp() {
        ContentTestEnv.start();
    }

    @Test
    public void listRowOpensItsDetail() {
        OrganizationActivity list = Robolectric.buildActivity(OrganizationActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.pull_refresh_list_view);
        // Loading is asynchronous, so the test polls until the adapter is set and holds exactly
        // three rows; calling getItem(0) earlier could hit a null adapter.
        ShellTestEnv.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals("星禾教育", ((OrganizationInfo) rows.getAdapter().getItem(0)).title);

        // getView with a null convertView inflates a fresh row bound to position 0, and its click
        // is expected to start the detail page.
        rows.getAdapter().getView(0, null, rows).performClick();
        // peek leaves the intent queued so the next line can consume it; polling with
        // getNextStartedActivity would remove it during the wait.
        ShellTestEnv.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrganizationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("i1", detail.getStringExtra("id"));

        // The captured intent is handed to buildActivity so the detail page receives the same id
        // extra the click produced.
        OrganizationDetailActivity page = Robolectric.buildActivity(OrganizationDetailActivity.class, detail).setup().get();
        TextView title = page.findViewById(R.id.tv_title);
        // The title is set only after the detail for i1 has been read, hence another poll instead
        // of a direct assertion.
        ShellTestEnv.await(() -> "星禾教育".equals(title.getText().toString()));
    }

    @Test
    public void serviceRefreshCachesTheDirectory() {
        OrganizationApi service = MisService.getService(OrganizationApi.class);
        service.refresh();
        // refresh() returns before the directory is cached and getOrganizations() may still be
        // null, so the poll checks for null before checking the size.
        ShellTestEnv.await(() -> service.getOrganizations() != null && service.getOrganizations().size() == 3);
        assertNotNull(service.getOrganizations().get(0).name);
    }
}

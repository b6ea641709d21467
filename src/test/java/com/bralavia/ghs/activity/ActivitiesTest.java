/*
 * Opens the activities list for the bizVisit type, then one activity's detail page, and checks
 * what each page shows once its data has arrived. Both pages are built straight from intents
 * rather than through routes, so the extras set here are the only inputs each page gets.
 * ContentTestEnv.start runs before the test, so both pages start from the environment it sets up.
 */
package com.bralavia.ghs.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.home.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The activities list by type, and an open activity's detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    @Before
    public void setUp() {
        ContentTestEnv.start();
    }

    @Test
    public void listByTypeAndDetail() {
        // The type extra picks which activities the list asks for; with bizVisit exactly one row
        // is expected.
        Intent visits = new Intent(RuntimeEnvironment.getApplication(), ActivitiesActivity.class).putExtra("type", "bizVisit");
        ActivitiesActivity list = Robolectric.buildActivity(ActivitiesActivity.class, visits).setup().get();
        RecyclerView rows = list.findViewById(R.id.pull_refresh_recycle_view);
        // The adapter fills asynchronously, so the row count is awaited before the title is
        // checked.
        ShellTestEnv.await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("企业参观", list.getTitle().toString());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivitiesDetailActivity.class).putExtra("id", "ac1");
        ActivitiesDetailActivity page = Robolectric.buildActivity(ActivitiesDetailActivity.class, open).setup().get();
        TextView apply = page.findViewById(R.id.btn_apply);
        // The apply button's text marks that the detail has loaded; the title, count and
        // visibility checks below read views filled by that same load.
        ShellTestEnv.await(() -> "立即报名".contentEquals(apply.getText()));
        assertEquals("专升本备考公开课", ((TextView) page.findViewById(R.id.tv_activity_title)).getText().toString());
        assertEquals("50人", ((TextView) page.findViewById(R.id.tv_act_count)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_map_detail).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_count_down).getVisibility());
    }
}

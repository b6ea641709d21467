/*
 * Builds the signed-in user's applications page and checks its first tab's title and the first row
 * of that tab's list. The list is looked up by id on the whole page, and the await looks it up
 * again each time, because the tab's fragment adds it later. The await keeps waiting until the
 * list exists, has an adapter and holds at least one row.
 */
package com.bralavia.ghs.apply;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.mine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The signed-in user's applications, on the one tab (activities). */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

    @Before
    public void setUp() {
        ContentTestEnv.signIn("13800000001");
    }

    @Test
    public void appliedActivitiesTab() {
        ApplyActivity page = Robolectric.buildActivity(ApplyActivity.class).setup().get();
        assertEquals("就业活动", ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.viewPager)).getAdapter().getPageTitle(0));
        ShellTestEnv.await(() -> {
            RecyclerView rows = page.findViewById(R.id.pull_refresh_recycle_view);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0;
        });
        RecyclerView rows = page.findViewById(R.id.pull_refresh_recycle_view);
        // A holder for position 0 is created and bound by hand, so the row's views can be read
        // without a layout pass over the RecyclerView.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0));
        rows.getAdapter().bindViewHolder(row, 0);
        assertEquals("名企参观日", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        assertEquals("已结束", ((TextView) row.itemView.findViewById(R.id.apply_status)).getText().toString());
    }
}

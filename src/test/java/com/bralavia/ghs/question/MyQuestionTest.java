/*
 * Signs in seeded user 13800000001, opens the my-questions page and waits for the recycler list to
 * load. Rows are newest first, so the last position holds the oldest question. That row is bound
 * by hand and its title is compared with the seeded question's.
 */
package com.bralavia.ghs.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** My questions — only the signed-in user's, newest first (the seed's one is the oldest). */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionTest {

    @Before
    public void setUp() {
        ContentTestEnv.signIn("13800000001");
    }

    @Test
    public void listsOnlyMine() {
        MyQuestionActivity page = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        RecyclerView rows = page.findViewById(R.id.pull_refresh_recycle_view);
        ShellTestEnv.await(() -> rows.getAdapter().getItemCount() > 0);
        int last = rows.getAdapter().getItemCount() - 1;
        assertTrue(last <= 1); // the seed's one, and the one PostConsultTest may have asked
        // The holder is created with the view type of that position and bound directly through the
        // adapter, so the row can be read without a layout pass.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(last));
        rows.getAdapter().bindViewHolder(row, last);
        // Finding the seeded title at the last position, with at most two rows, shows both the
        // ordering and that the list holds this user's questions.
        assertEquals("专升本数学基础差怎么办？", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
    }
}

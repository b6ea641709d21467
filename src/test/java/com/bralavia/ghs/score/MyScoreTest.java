/*
 * Opens the points page for user 13800000001 and checks the first page: the row count, a positive
 * total and a first entry whose description contains a plus sign. It then triggers the pull
 * layout's automatic refresh and advances the main looper until the layout is back in
 * RefreshState.None. The same row count is expected afterwards, which shows that page 1 replaced
 * the list rather than being appended to it.
 */
package com.bralavia.ghs.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.mine.R;
import com.bralavia.ghs.score.data.model.ScoreInfo;
import com.miretor.stl.pullrefresh.PullRefreshLayout;
import com.miretor.stl.pullrefresh.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** My points — the total and the first page; a pull to refresh loads page 1 again in place of the list. */
@RunWith(RobolectricTestRunner.class)
public class MyScoreTest {

    @Before
    public void setUp() {
        ContentTestEnv.signIn("13800000001");
    }

    @Test
    public void totalAndPageOneThenRefreshReplaces() {
        MyScoreActivity page = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
        ListView rows = page.findViewById(R.id.list_score);
        ShellTestEnv.await(() -> rows.getAdapter().getCount() > 0);
        int shown = rows.getAdapter().getCount();
        // The first page must hold four or five rows; the bound accepts either count.
        assertTrue(shown >= 4 && shown <= 5);
        // The total label must parse as a long and be above zero, so it may hold only an
        // optionally signed number.
        assertTrue(Long.parseLong(((TextView) page.findViewById(R.id.tv_score_total)).getText().toString()) > 0);
        // The first row's description must contain a plus sign.
        assertTrue(((ScoreInfo.ScoreDetailItem) rows.getAdapter().getItem(0)).getScoreDesc().contains("+"));

        PullRefreshLayout pull = page.findViewById(R.id.pull_score);
        // The assertion requires autoRefresh to report true.
        assertTrue(pull.autoRefresh());
        // Two seconds of main-looper time let the refresh begin its animation and request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShellTestEnv.await(() -> {
            // Each poll advances the looper by 100 ms so the layout's timed state changes can run;
            // under Robolectric's paused looper they would not run otherwise.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pull.getState() == RefreshState.None;
        });
        // An unchanged count after the refresh means page 1 replaced the rows, since appending
        // would have raised it.
        assertEquals(shown, rows.getAdapter().getCount());
    }
}

/*
 * Walks the ask page through its checks in order. An empty title is refused first, then an empty
 * content. A replier is then chosen on SelectReplyUserActivity, which adds a mention to the
 * content. Last, the post succeeds and the page finishes with RESULT_OK. Each result from the
 * picker is delivered by hand with receiveResult, because Robolectric only records the started
 * intent.
 */
package com.bralavia.ghs.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.home.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Asking — title and content required in that order, a replier picked from the list, then posted. */
@RunWith(RobolectricTestRunner.class)
public class PostConsultTest {

    @Before
    public void setUp() {
        ContentTestEnv.signIn("13800000001");
    }

    /** The pages' clicks are throttled per view (1 s of real time). */
    private static void tap(View view) {
        try {
            // 1050 ms is 50 ms past the window, so a repeated tap on the same view is not dropped
            // as a double click.
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test instead of allowing a click made too soon.
            throw new AssertionError(e);
        }
        view.performClick();
        // Idling runs whatever the click posted, so its effects are visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requiredFieldsThenPostWithAReplier() {
        PostConsultActivity page = Robolectric.buildActivity(PostConsultActivity.class).setup().get();
        // The publish control is the status layout's button area, not a view found by id.
        View publish = page.getStatusLayout().getButtonLayout();
        tap(publish);
        // With both fields empty only the title error shows, since the title is checked first.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) page.findViewById(R.id.ed_title)).setText("专升本怎么备考？");
        tap(publish);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // The mention icon starts the replier picker for a result, and the picker is built below
        // from that intent.
        tap(page.findViewById(R.id.iv_remind));
        Intent select = shadowOf(page).getNextStartedActivityForResult().intent;
        SelectReplyUserActivity solvers = Robolectric.buildActivity(SelectReplyUserActivity.class, select).setup().get();
        ListView rows = solvers.findViewById(R.id.pull_refresh_list_view);
        // Three repliers load; clicking the first sets RESULT_OK on the picker.
        ShellTestEnv.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        rows.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(solvers).getResultCode());
        shadowOf(page).receiveResult(select, Activity.RESULT_OK, shadowOf(solvers).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen replier goes into the content as a mention, which is all the content holds
        // when publish succeeds below.
        assertTrue(((TextView) page.findViewById(R.id.ed_content)).getText().toString().contains("@王老师"));

        tap(publish);
        // Posting is asynchronous, and the page finishing marks that it is done.
        ShellTestEnv.await(() -> page.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}

/*
 * Checks PullRefreshLayout's refresh and load-more states as a list page drives them. setUp gives
 * the layout a plain View as content, a listener that counts onRefresh and onLoadMore, and a
 * 480x800 layout pass, so touch events have a size to act on. pullUp sends a 200 px upward drag,
 * settle runs 2 s of the main looper's clock, and footerText reads the first visible TextView
 * child. The tests check that refresh and load-more each fire once while running, and that
 * no-more-data blocks loading until the next completed refresh.
 */
package com.miretor.stl.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miretor.stl.pullrefresh.api.RefreshLayout;
import com.miretor.stl.pullrefresh.constant.RefreshState;
import com.miretor.stl.pullrefresh.listener.OnRefreshLoadMoreListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Refresh and paged loading as list pages drive them. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshLayoutTest {

    private PullRefreshLayout layout;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        // A new layout per test, so the state and counters never carry over.
        layout = new PullRefreshLayout(RuntimeEnvironment.getApplication());
        layout.setRefreshContent(new View(RuntimeEnvironment.getApplication()));
        layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshes++;
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loads++;
            }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    private void settle() {
        // idleFor advances the main looper's clock as well as running queued tasks, so delayed
        // posts up to 2 s run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A finger moving up from the bottom, as at the end of a list. */
    private void pullUp() {
        long t = SystemClock.uptimeMillis();
        // Down at y=700 and up at y=500 make a 200 px drag toward the top, starting near the
        // bottom of the 800 px height.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 700, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 500, 0));
    }

    private String footerText() {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Returns the first visible TextView child, or null if there is none.
            if (child instanceof android.widget.TextView && child.getVisibility() == View.VISIBLE) {
                return ((android.widget.TextView) child).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void autoRefreshRunsOnceUntilFinished() {
        layout.autoRefresh();
        settle();
        // After settling, the layout is Refreshing and onRefresh has run once; a second
        // autoRefresh while refreshing adds no call.
        assertEquals(RefreshState.Refreshing, layout.getState());
        assertEquals(1, refreshes);
        layout.autoRefresh();
        assertEquals(1, refreshes);
        layout.finishRefresh();
        settle();
        // finishRefresh plus settle brings the state back to None.
        assertEquals(RefreshState.None, layout.getState());
    }

    @Test
    public void noMoreDataStopsLoadingUntilTheNextRefresh() {
        pullUp();
        assertEquals(1, loads);
        // One drag triggers load-more and enters Loading without any settling; a second drag
        // during Loading adds no call.
        assertEquals(RefreshState.Loading, layout.getState());
        pullUp();
        assertEquals(1, loads);

        layout.finishLoadMoreWithNoMoreData();
        // finishLoadMoreWithNoMoreData returns to None at once and shows the no-more text, after
        // which a drag does not load.
        assertEquals(RefreshState.None, layout.getState());
        assertEquals("没有更多了", footerText());
        pullUp();
        assertEquals(1, loads);

        // A completed refresh cycle clears the no-more flag, so the next drag loads again and the
        // count reaches 2.
        layout.autoRefresh();
        settle();
        layout.finishRefresh();
        settle();
        pullUp();
        assertEquals(2, loads);
    }
}

package com.bralavia.ghs.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavia.ghs.HomeTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.mine.R;
import com.bralavia.ghs.base.util.RefreshCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The coupon list of a course; a usable coupon is picked for it, others are not. */
@RunWith(RobolectricTestRunner.class)
public class CouponSelectionTest {

    @Before
    public void setUp() {
        RefreshCache.clearAll();
        HomeTestEnv.signIn("13800000001");
    }

    @Test
    public void couponsAreListedEachTimeThePageOpens() {
        // the second page opens within the tabs' refresh interval: its tab has no data yet and loads
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("courseid", "c4");
            CouponActivity page = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
            RecyclerView list = page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.pull_refresh_recycle_view);
            ShellTestEnv.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        }
    }

    @Test
    public void onlyAUsableCouponIsReturnedForTheCourse() {
        // course c1: the general coupon cp1 fits it, the Java-only coupon cp2 does not
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                .putExtra("courseid", "c1").putExtra("couponid", "cp1");
        CouponActivity page = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        Fragment enabledTab = page.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = enabledTab.getView().findViewById(R.id.pull_refresh_recycle_view);
        ShellTestEnv.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        RecyclerView.ViewHolder usableRow = list.findViewHolderForAdapterPosition(0);
        RecyclerView.Adapter adapter = list.getAdapter();

        // a row once bound to the usable coupon, bound again to cp2, picks nothing
        adapter.onBindViewHolder(usableRow, 1);
        usableRow.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        adapter.onBindViewHolder(usableRow, 0);
        usableRow.itemView.performClick();
        ShellTestEnv.await(page::isFinishing);
        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("cp1", shadow.getResultIntent().getStringExtra("couponId"));
    }
}

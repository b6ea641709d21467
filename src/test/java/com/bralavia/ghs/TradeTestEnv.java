package com.bralavia.ghs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miretor.stl.router.ActivityTracker;
import com.miretor.stl.router.Router;
import com.miretor.stl.util.lifecycle.ActivityStackManager;
import com.bralavia.ghs.trade.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The trade jobs' start: u1 signed in on a fresh stand-in server (these jobs change orders, so each test begins
 * from the seed), the activity stack and the trade route tables, as InitTask and RouterInit register them.
 */
public final class TradeTestEnv {

    public static StubServer start() {
        if (ShellTestEnv.server != null) {
            ShellTestEnv.server.stop();
            ShellTestEnv.server = null;
        }
        ContentTestEnv.signIn("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        ActivityStackManager.getInstance().register(app);
        ActivityTracker.init(new Router.Builder().setApplication(app));
        new com.bralavia.ghs.course.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.order.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.pay.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.search.export.RouterAutoBowArrow().shoot();
        new com.bralavia.ghs.collection.export.RouterAutoBowArrow().shoot();
        ActivityTracker.setCurrentActivity(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        return ShellTestEnv.server;
    }

    /** The activity a route started last, created and resumed. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Shows the pager's tab and answers its list's row count once loaded (-1 until its list exists). */
    public static int tabRows(FragmentActivity page, ViewPager pager, int tab) {
        pager.setCurrentItem(tab, false);
        Fragment f = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab);
        RecyclerView list = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.pull_refresh_recycle_view);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}

package com.bralavia.ghs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.router.ActivityTracker;
import com.miretor.stl.router.Router;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The trade jobs' start: u1 signed in on a fresh stand-in server (these jobs change orders, so each test begins
 * from the seed), and the trade route tables as RouterInit registers them.
 */
public final class TradeTestEnv {

    public static StubServer start() {
        if (ShellTestEnv.server != null) {
            ShellTestEnv.server.stop();
            ShellTestEnv.server = null;
        }
        ContentTestEnv.signIn("13800000001");
        Application app = RuntimeEnvironment.getApplication();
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
}

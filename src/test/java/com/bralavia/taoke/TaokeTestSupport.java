package com.bralavia.taoke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.glide.impl.GlideImageManager;
import com.miretor.stl.router.ActivityTracker;
import com.miretor.stl.router.Router;
import com.bralavia.component.base.config.AppConfig;
import com.bralavia.component.http.interceptor.HttpInit;
import com.bralavia.component.util.AppContext;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.taoke.export.RouterAutoBowArrow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The parts of the app's start the shopping pages rest on (caches, config, HTTP pointed at the stand-in server,
 * router with the module's table, images), and waiting for answers on the main looper.
 */
public final class TaokeTestSupport {

    private static String previousServer;

    private TaokeTestSupport() {
    }

    public static StubServer start() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        new AppConfig.Builder().build();
        CacheManager.initCaches(app);
        StubServer server = StubServer.start(0);
        previousServer = System.getProperty("ghs.server");
        System.setProperty("ghs.server", server.baseUrl());
        new HttpInit().init();
        ActivityTracker.init(new Router.Builder().setApplication(app));
        new RouterAutoBowArrow().shoot();
        // links given without a context open from the current activity: one of this test
        ActivityTracker.setCurrentActivity(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        ImageLoader.builder().withImageDisplayLoader(new GlideImageManager(app));
        return server;
    }

    public static void stop(StubServer server) {
        // other areas' tests may keep a server of their own for the whole run
        if (previousServer != null) {
            System.setProperty("ghs.server", previousServer);
        } else {
            System.clearProperty("ghs.server");
        }
        server.stop();
    }

    /** Runs the main looper (advancing its clock) until the condition holds; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The activity the app started last (a route or startActivity), created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}

package com.bralavia.ghs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bralavia.component.base.dialog.DialogQueue;
import com.bralavia.component.http.config.HttpConfig;
import com.bralavia.component.http.interceptor.HttpInit;
import com.bralavia.component.location.LocationManager2;
import com.bralavia.component.location.address.AddressInfo;
import com.bralavia.component.router.config.RouterConfig;
import com.bralavia.component.umeng.UmengSDKInit;
import com.bralavia.component.util.AppContext;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.base.init.ApiConfigInit;
import com.bralavia.ghs.config.InitCopCenter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** The stand-in server and the start steps the shell's jobs run on (as InitTask runs them). */
public final class ShellTestEnv {
    public static StubServer server;

    public static void start() {
        reset(DialogQueue.class);
        reset(RouterConfig.class);
        reset(HttpConfig.class);
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("ghs.server", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        CacheManager.initCaches(app);
        new com.bralavia.ghs.global.export.MisAutoBowArrow().shoot();
        new InitCopCenter().shoot();
        new ApiConfigInit().shoot();
        new HttpInit().init();
        new UmengSDKInit().shoot();
    }

    /**
     * Process-wide singletons made fresh, as at a fresh start: the dialog queue (not one another test left busy) and
     * the router and HTTP settings (read from AppConfig once, so made again after InitCopCenter).
     */
    private static void reset(Class<?> singleton) {
        try {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until done holds; answers arrive from the HTTP worker threads. */
    public static void await(BooleanSupplier done) {
        // Counted in sleeps: Robolectric's clock stands still while the looper is paused.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 6000) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** No device position, as at a fresh start (the latest fix is process-wide). */
    public static void clearLocation() throws ReflectiveOperationException {
        LocationManager2.getInstance().destroy();
        System.clearProperty("ghs.location");
        Field latest = LocationManager2.class.getDeclaredField("callback");
        latest.setAccessible(true);
        latest.set(null, new AddressInfo());
    }
}

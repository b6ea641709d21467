/*
 * Checks the application's crash handling in a Robolectric-hosted process. The test confirms that
 * the application is GhsApplication, puts an entry in the update cache, and lets a worker thread
 * die from an uncaught exception. It then checks that the entry is gone and that the process was
 * marked as killed. The handler runs on the dying worker itself, so joining that thread is enough
 * to see its effects.
 */
package com.bralavia.component.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.GhsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** A crash on any thread clears the update cache and ends the process, as BaseApplicationLike's crash handling does. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void uncaughtCrashClearsUpdateCacheAndEndsTheProcess() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Guards the premise: the crash handling under test only exists if Robolectric built the
        // app's own Application class.
        assertEquals(GhsApplication.class, app.getClass());
        CacheManager.initCaches(app);
        CacheManager.updateCache.put("update_config", "1.3.0");
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash on a worker");
        });
        worker.start();
        // The uncaught-exception handler runs on the worker before the thread ends, so join
        // returns only after the cache is cleared and the kill is requested; the 60 s limit keeps
        // a hung handler from blocking the run.
        worker.join(60_000);
        assertFalse(CacheManager.updateCache.contains("update_config"));
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

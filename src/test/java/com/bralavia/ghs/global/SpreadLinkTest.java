/*
 * Puts text on the system clipboard, calls SpreadManager.loadRoute with a callback that collects
 * RouteInfo, and checks what comes of each kind of link. A spreadId the server resolves reaches
 * the callback and is replayed once by refreshRoute. An expired one is written to appCache under
 * "invalid" and never answered. A unionSpreadId is stored for sign-up at once, also when words
 * come before it. All the steps share one SpreadManager and run in this order, so a later step
 * sees the state the earlier ones left.
 */
package com.bralavia.ghs.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.global.data.RouteInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Spread links read from the clipboard and resolved by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SpreadLinkTest {
    private SpreadManager spread;

    @Before
    public void setUp() {
        ShellTestEnv.start();
        // A new SpreadManager is built after ShellTestEnv.start, so no route or sign-up id carries
        // over from an earlier test.
        spread = new SpreadManager();
    }

    private static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is empty because only the text is parsed.
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    @Test
    public void validLinkRoutesOnceExpiredOneIsRememberedUnionIdIsKept() {
        copy("spreadId=SP1001");
        List<RouteInfo> routes = new ArrayList<>();
        spread.loadRoute(routes::add);
        // A spreadId link is answered only after a server round trip, so the test waits for the
        // callback.
        ShellTestEnv.await(() -> !routes.isEmpty());
        assertEquals("SP1001", routes.get(0).spreadId);
        assertTrue(routes.get(0).routeUrl.contains("courseid=c1"));

        // the resolved route is handed on once
        List<RouteInfo> again = new ArrayList<>();
        spread.refreshRoute(again::add);
        // There is no wait here: the route resolved above is handed to the new callback during the
        // refreshRoute call itself.
        assertEquals(1, again.size());

        // an expired link is remembered, and not answered
        copy("spreadId=SP1002");
        List<RouteInfo> expired = new ArrayList<>();
        spread.loadRoute(expired::add);
        // An expired link produces no callback, so the only thing to wait on is the cache entry,
        // which holds the whole clipboard text.
        ShellTestEnv.await(() -> "spreadId=SP1002".equals(CacheManager.appCache.getValueOfClass("invalid", String.class)));
        assertTrue(expired.isEmpty());

        // a union link is kept for sign-up without a request
        copy("unionSpreadId=XH8001");
        List<RouteInfo> union = new ArrayList<>();
        spread.loadRoute(union::add);
        // There is no wait either: the union id is kept during the call, with no request made.
        assertEquals("XH8001", spread.getRegisterSpreadId());
        assertTrue(union.isEmpty());

        // a link shared with words before it
        copy("看看这个 unionSpreadId=XH8002");
        spread.loadRoute(union::add);
        assertEquals("XH8002", spread.getRegisterSpreadId());
    }
}

package com.bralavia.component.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bralavia.component.router.config.RouterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Route links: scheme and host from the router config, typed values as text, the last value of a key wins. */
@RunWith(RobolectricTestRunner.class)
public class RouteUrlTest {

    @Test
    public void buildsLinkWithQuery() {
        String host = RouterConfig.getShared().getHost(); // the app's (deeplink.example) once InitCopCenter has run
        assertEquals("ghs://" + host + "/order/list", RouteUrl.toUrl("order/list"));

        String url = RouteUrl.create("home/tab")
                .put("index", 2)
                .put("animation", true)
                .put("orderId", "first")
                .put("orderId", "7")
                .put("empty", (String) null)
                .setFlags("flags", 3)
                .toString();
        assertTrue(url.startsWith("ghs://" + host + "/home/tab?"));
        Uri uri = Uri.parse(url);
        assertEquals("2", uri.getQueryParameter("index"));
        assertEquals("true", uri.getQueryParameter("animation"));
        assertEquals("7", uri.getQueryParameter("orderId"));
        assertEquals("", uri.getQueryParameter("empty"));
        assertEquals("3", uri.getQueryParameter("flags"));
        assertEquals(5, uri.getQueryParameterNames().size());
    }
}

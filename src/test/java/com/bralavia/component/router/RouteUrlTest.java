package com.bralavia.component.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bralavia.component.base.config.AppConfig;
import com.bralavia.component.router.config.RouterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Route links: scheme and host from the router config, typed values as text, the last value of a key wins. */
@RunWith(RobolectricTestRunner.class)
public class RouteUrlTest {

    @Test
    public void buildsLinkWithQuery() throws ReflectiveOperationException {
        // no app router config, and a router config read afresh (an earlier test may have loaded the app's)
        new AppConfig.Builder().build();
        Field shared = RouterConfig.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
        assertEquals("ghs://host.example/order/list", RouteUrl.toUrl("order/list"));

        String url = RouteUrl.create("home/tab")
                .put("index", 2)
                .put("animation", true)
                .put("orderId", "first")
                .put("orderId", "7")
                .put("empty", (String) null)
                .setFlags("flags", 3)
                .toString();
        assertTrue(url.startsWith("ghs://host.example/home/tab?"));
        Uri uri = Uri.parse(url);
        assertEquals("2", uri.getQueryParameter("index"));
        assertEquals("true", uri.getQueryParameter("animation"));
        assertEquals("7", uri.getQueryParameter("orderId"));
        assertEquals("", uri.getQueryParameter("empty"));
        assertEquals("3", uri.getQueryParameter("flags"));
        assertEquals(5, uri.getQueryParameterNames().size());
    }
}

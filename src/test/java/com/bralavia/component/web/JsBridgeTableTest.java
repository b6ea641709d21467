/*
 * Loads a BizWebViewFragment in a host activity and takes the "appJS" interface from its WebView.
 * Calls on it stand in for a page script. Each call names a module and a method, pumps the main
 * looper, and returns the last JavaScript the WebView evaluated. That script is the reply to the
 * "onReply" callback name.
 */
package com.bralavia.component.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.bralavia.component.util.AppContext;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.component.web.biz.fragment.BizWebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** A web page's appJS.postMessage(module, method, ...) reaches the handler the table names, and its reply reaches the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTableTest {

    private ShadowWebView page;
    /**
     * The object the fragment registered on the WebView under the name "appJS".
     */
    private JsBridge appJS;

    @Before
    public void openPage() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        CacheManager.initCaches(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BizWebViewFragment fragment = BizWebViewFragment.newInstance("http://127.0.0.1/page.html", null, false, false);
        // commitNow builds the fragment's views synchronously, so getWebView is usable on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        page = shadowOf((WebView) fragment.getWebView().getView());
        appJS = (JsBridge) page.getJavascriptInterface("appJS");
    }

    /**
     * Each call passes "onReply" as the page callback. The reply is posted to the main looper, so
     * it appears only after idle.
     */
    private String call(String module, String method, String params) {
        appJS.postMessage(module, method, params, "onReply");
        shadowOf(Looper.getMainLooper()).idle();
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void handlerReplyWithDataReachesThePage() {
        String script = call("handler", "appVersion", "{}");
        // The script itself is the failure message. It must call onReply with a version field and
        // resultCode 0.
        assertTrue(script, script.contains("onReply(") && script.contains("\"version\"") && script.contains("\"resultCode\":0"));
    }

    @Test
    public void storageRoundTripThroughTwoHandlers() {
        // The read must use the same key and level as the write to find the value.
        call("storage", "setStorage", "{\"key\":\"k\",\"value\":\"v1\",\"level\":3}");
        String script = call("storage", "getStorage", "{\"key\":\"k\",\"level\":3}");
        assertTrue(script, script.contains("\"data\":\"v1\""));
    }
}

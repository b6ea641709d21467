/*
 * Drives a page's call through the real bridge path. A fragment builds an LfWebView and a
 * PageBridge fed with the bindings that collectJsInjects returns. Robolectric's ShadowWebView then
 * hands back the bridge the page holds under the name "appJS". Each test calls postMessage as page
 * script would, drains the main looper, and reads the last script evaluated back into the page.
 * The binding from module "test", method "echo" to EchoHandler is what lets the first and third
 * tests reach a handler.
 */
package com.miretor.stl.web.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.miretor.stl.web.dispatch.bean.ProtocolBean;
import com.miretor.stl.web.dispatch.handler.BaseDispatchHandler;
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback;
import com.miretor.stl.web.inject.JsInjectRegistry;
import com.miretor.stl.web.webcontainer.WebContainer;
import com.miretor.stl.web.webcontainer.fragment.BaseWebViewFragment;
import com.miretor.stl.web.webcontainer.widget.LfWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class JsDispatchTest {

    /** Param type of the handler, decoded from the page's JSON. */
    public static class EchoParam {
        public String text;
    }

    /** Replies with what the page sent. */
    public static class EchoHandler extends BaseDispatchHandler<EchoParam> {
        @Override
        public ProtocolCallback dispatch(WebContainer<?> webInterface, ProtocolCallback callback, EchoParam param) {
            // The reply is the decoded text with "echo:" in front, so {"text":"hi"} gives echo:hi,
            // which the tests look for inside the returned script.
            return executeWithResult(callback, "echo:" + param.text);
        }
    }

    /** The page's entry, as the app's bridge declares it. */
    public static class PageBridge extends JsBridge {
        PageBridge(WebContainer<?> web, List<ProtocolBean> executes) {
            super(web, executes);
        }

        /**
         * Only methods carrying this annotation can be called from page script; all four strings
         * go to dispatchCall unchanged, with callback naming the page function that receives the
         * reply.
         */
        @JavascriptInterface
        public String postMessage(String module, String method, String params, String callback) {
            return dispatchCall(module, method, params, callback);
        }
    }

    public static class PageFragment extends BaseWebViewFragment<LfWebView> {
        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setWebView(new LfWebView(inflater.getContext()));
            return getWebView();
        }

        @Override
        protected JsBridge createJsBridge(WebContainer<?> webInterface) {
            // Each bridge gets the bindings collected for this context, which is how module "test"
            // finds EchoHandler and "nope" finds nothing.
            return new PageBridge(webInterface, JsInjectRegistry.getInstance().collectJsInjects(requireContext()));
        }
    }

    private ShadowWebView page;
    private PageBridge appJS;

    @Before
    public void openPage() {
        // setup() brings the activity to the resumed state, so the fragment added next gets its
        // view created at once.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment fragment = new PageFragment();
        // commitNow runs the transaction before returning, so the web view already exists when the
        // next line reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        page = shadowOf((android.webkit.WebView) fragment.getWebView().getView());
        appJS = (PageBridge) page.getJavascriptInterface("appJS");
    }

    private String call(String module, String method, String params) {
        appJS.postMessage(module, method, params, "onReply");
        // Idling runs everything posted to the main looper, so the reply script has been evaluated
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void pageCallReachesItsHandlerAndTheReplyReachesThePage() {
        String script = call("test", "echo", "{\"text\":\"hi\"}");
        assertTrue(script, script.contains("onReply('echo:hi')"));
    }

    @Test
    public void unknownModuleIsAnsweredWithCodeTwo() {
        String script = call("nope", "echo", "{}");
        // A module with no binding still gets an answer on the same callback, as a JSON object
        // whose code is 2.
        assertTrue(script, script.contains("onReply({\"code\":2"));
    }

    @Test
    public void longReplyIsParkedAndFetchedOnceThroughGetResult() {
        StringBuilder text = new StringBuilder();
        // 500 characters make a reply of 505 characters ("echo:" plus the text), long enough that
        // the page gets a getResult handle instead of the text itself.
        for (int i = 0; i < 500; i++) text.append('x');
        String script = call("test", "echo", "{\"text\":\"" + text + "\"}");
        // The handle is captured as hex digits and dashes between the quotes of
        // appJS.getResult('…').
        Matcher handle = Pattern.compile("appJS\\.getResult\\('([0-9a-f-]+)'\\)").matcher(script);
        assertTrue(script, handle.find());
        assertEquals("echo:" + text, appJS.getResult(handle.group(1)));
        // A second fetch with the same handle gives null, which shows the parked reply is removed
        // on its first read.
        assertEquals(null, appJS.getResult(handle.group(1)));
    }
}

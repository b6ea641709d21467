/*
 * Runs BizCallback against real HTTP round trips. A loopback HttpServer on a free port answers
 * fixed JSON bodies: data, a tip 0 business error, and a tip 1 business error with buttons.
 * HttpApi posts to it with a Call subclass that records what reached it. Each test then reads the
 * PageModel's error event, message channel and dialog channel to see which branch ran. The
 * network-error test stops the server first, so the request fails before any body is read.
 */
package com.bralavia.component.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bralavia.component.http.interceptor.HttpInit;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.http.model.HttpApi;
import com.bralavia.component.page.dialog.DialogPresenter;
import com.bralavia.component.util.AppContext;
import com.bralavia.component.util.cache.CacheManager;
import com.miretor.btl.common.Toast2;
import com.miretor.btl.page.model.DialogModel;
import com.miretor.btl.page.model.PageModel;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** BizCallback's branches on real requests: data, a business error as page or dialog, a network error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BizCallbackTest {

    private HttpServer server;
    private String base;
    /**
     * The host the callback reports errors to; JUnit makes a new instance per test, so each test
     * starts with empty channels.
     */
    private final PageModel page = new PageModel();

    @Before
    public void setUp() throws Exception {
        System.clearProperty("ghs.server"); // this test's own server, not the stand-in another test pointed the app at
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        CacheManager.initCaches(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, so the base URL can only be built after start
        // from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/data", "{\"success\":true,\"code\":0,\"data\":\"hello\"}");
        answer("/page", "{\"success\":false,\"code\":1001,\"error\":{\"tip\":0,\"message\":\"no such course\"}}");
        // Tip 1 carries two buttons; only the second has a url, which the dialog test expects as
        // its action.
        answer("/dialog", "{\"success\":false,\"code\":1002,\"error\":{\"tip\":1,\"message\":\"sign in first\","
                + "\"buttons\":[{\"type\":0,\"title\":\"later\"},{\"type\":1,\"title\":\"sign in\",\"url\":\"ghs://x/login/login\"}]}}");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        new HttpInit().init();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void answer(String path, String body) {
        server.createContext(path, exchange -> {
            // The request body is read fully before the reply is sent.
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length passed is the UTF-8 byte count, not the string length, so the
            // Chinese-free bodies and any others stay exact.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private Call post(String url) throws InterruptedException {
        Call call = new Call(page);
        new HttpApi().post(url, call);
        // Polls up to 250 times with 20 ms sleeps, about 5 s. Each round drains the main looper,
        // where the callback is delivered; the assertion fails the test if onFinish never ran.
        for (int i = 0; i < 250 && !call.finished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("request finished", call.finished);
        return call;
    }

    @Test
    public void dataReachesOnSuccessData() throws Exception {
        Call call = post(base + "/data");
        assertEquals("hello", call.data);
        assertNull(page.getErrorEvent().getValue());
    }

    @Test
    public void businessErrorWithTip0ShowsErrorPageAndText() throws Exception {
        Call call = post(base + "/page");
        // interceptError saw the code and returned false, so the default handling still ran and
        // produced the error page checked next.
        assertEquals(1001, call.intercepted);
        assertEquals(1001, page.getErrorEvent().getValue().getCode());
        assertEquals("no such course", page.channels.messages.getValue().message);
        // Tip 0 goes to the page and message channels only, with no dialog.
        assertNull(page.channels.dialogs.getValue());
    }

    @Test
    public void businessErrorWithTip1ShowsDialogWithServerButtons() throws Exception {
        post(base + "/dialog");
        assertEquals("sign in first", page.channels.dialogs.getValue().getMessage());
        assertArrayEquals(new String[]{"later", "sign in"}, page.channels.dialogs.getValue().getButtons());
        // A button without a url gets an empty-string action, keeping the arrays the same length
        // as the titles.
        assertArrayEquals(new String[]{"", "ghs://x/login/login"}, page.channels.dialogs.getValue().getButtonActions());

        // shown on a page, the two-button dialog may be left with back, as the model asks
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogModel dialog = page.channels.dialogs.getValue();
        // The presenter is given the model's cancelable flag, which the check below reads back
        // from the shown fragment.
        new DialogPresenter(host).showDialogWithButtons(dialog.getTitle(), dialog.getMessage(), dialog.getButtons(), dialog.getButtonActions(), dialog.isCancelable());
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is the only fragment on the fresh host, hence index 0.
        assertTrue(((DialogFragment) host.getSupportFragmentManager().getFragments().get(0)).isCancelable());
    }

    @Test
    public void networkErrorShowsNetworkPage() throws Exception {
        // With nothing listening on the port, the post fails at connect; the callback reports code
        // -1 and the network message, and no data arrives.
        server.stop(0);
        Call call = post(base + "/data");
        assertNull(call.data);
        assertEquals(-1, page.getErrorEvent().getValue().getCode());
        assertEquals("网络不太给力，请稍后再试", page.channels.messages.getValue().message);
    }

    /**
     * Records the data, the code handed to interceptError, and completion. A null placeholder and
     * a hidden loading state keep the callback from driving any loading UI in these tests.
     */
    static class Call extends BizCallback<String> {
        String data;
        int intercepted;
        boolean finished;

        Call(PageModel host) {
            super(host);
        }

        @Override
        protected void onSuccessData(String data) {
            this.data = data;
        }

        @Override
        protected boolean interceptError(int code, BizResponse<?> response) {
            intercepted = code;
            return false;
        }

        @Override
        protected Toast2 getPlaceholder() {
            return null;
        }

        @Override
        protected boolean isLoadingVisible() {
            return false;
        }

        @Override
        public void onFinish(boolean canceled) {
            super.onFinish(canceled);
            // Set after super, so the poll loop only stops once the base class has finished its
            // own handling.
            finished = true;
        }
    }
}

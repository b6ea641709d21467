/*
 * Loads a BizWebViewFragment in a plain activity and calls the page's appJS bridge as web script
 * would, then reads the JavaScript evaluated back into the WebView as the reply. askConsult and
 * answerConsult each start their page for a result on the host. The test returns that result by
 * hand and checks the reply's resultCode. The reply is 0 after RESULT_OK, 99 after
 * RESULT_CANCELED, and something other than 0 when consultId is missing.
 */
package com.bralavia.ghs.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.bralavia.component.web.JsBridge;
import com.bralavia.component.web.biz.fragment.BizWebViewFragment;
import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.base.data.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** Asking and answering from a web page: appJS action.askConsult / action.answerConsult open the pages and reply with their result. */
@RunWith(RobolectricTestRunner.class)
public class ConsultActionsTest {
    private FragmentActivity host;
    private ShadowWebView page;
    private JsBridge appJS;

    @Before
    public void openPage() {
        ContentTestEnv.start();
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.token = "t1";
        UserHelper.getInstance().saveUserInfo(user);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BizWebViewFragment fragment = BizWebViewFragment.newInstance("http://127.0.0.1/page.html", null, false, false);
        // commitNow attaches the fragment at once, so its WebView exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        page = shadowOf((WebView) fragment.getWebView().getView());
        // The bridge is read from the shadow under the name appJS, the one the fragment
        // registered.
        appJS = (JsBridge) page.getJavascriptInterface("appJS");
    }

    /**
     * Posts one action message with onReply as the callback name, then idles the main looper, so
     * any reply has been evaluated before the last script is read.
     */
    private String call(String method, String params) {
        appJS.postMessage("action", method, params, "onReply");
        shadowOf(Looper.getMainLooper()).idle();
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void answerNeedsAnIdAndRepliesWithThePagesResult() {
        String refused = call("answerConsult", "{}");
        // With no consultId the bridge answers at once, and the reply's resultCode is not 0.
        assertTrue(refused, refused.contains("onReply(") && !refused.contains("\"resultCode\":0"));

        call("answerConsult", "{\"consultId\":\"q1\"}");
        ShadowActivity.IntentForResult answer = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(AnswerQuestionActivity.class.getName(), answer.intent.getComponent().getClassName());
        assertEquals("q1", answer.intent.getStringExtra("consultId"));
        // RESULT_OK with no data intent is enough for a reply with success true and resultCode 0.
        shadowOf(host).receiveResult(answer.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        String done = page.getLastEvaluatedJavascript();
        assertTrue(done, done.contains("\"success\":true") && done.contains("\"resultCode\":0"));
    }

    @Test
    public void askRepliesCancelWhenThePageIsLeft() {
        call("askConsult", "{}");
        ShadowActivity.IntentForResult ask = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PostConsultActivity.class.getName(), ask.intent.getComponent().getClassName());
        // Leaving the ask page is modelled as RESULT_CANCELED, which the bridge reports as
        // resultCode 99.
        shadowOf(host).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        String left = page.getLastEvaluatedJavascript();
        assertTrue(left, left.contains("\"resultCode\":99"));
    }
}

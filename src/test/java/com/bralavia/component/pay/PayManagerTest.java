/*
 * Drives PayManager.pay through its early failures and through each Alipay result code set on
 * PayTask. A single callback appends what fired to a shared buffer. A helper clears that buffer,
 * starts a payment and pumps the main looper until something is written, then returns the text.
 */
package com.bralavia.component.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.bralavia.component.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** PayManager's branches on the billing stand-ins: no channel, no pay info, and each Alipay answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayManagerTest {

    private Activity activity;
    /**
     * Holds one entry per pay call: the callback kind, and the message for failures.
     */
    private final StringBuilder outcome = new StringBuilder();
    private final PayCallback callback = new PayCallback() {
        @Override
        public void onSuccess(String result) {
            outcome.append("success");
        }

        @Override
        public void onFailure(String result) {
            outcome.append("failure:").append(result);
        }

        @Override
        public void onCancel() {
            outcome.append("cancel");
        }

        @Override
        public void onPending(String result) {
            outcome.append("pending");
        }
    };

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Puts back the code the first Alipay call in alipayAnswersReachTheirBranch relies on,
        // where 6001 gives "cancel", so test order does not matter.
        PayTask.setAnswer("6001", "");
    }

    /**
     * Polls at most 250 times, sleeping 20 ms between polls, which is about 5 s. It returns an
     * empty string if no callback fires, so the assertion fails instead of hanging.
     */
    private String pay(String method, String info) throws InterruptedException {
        outcome.setLength(0);
        PayManager.pay(activity, method, info, callback);
        for (int i = 0; i < 250 && outcome.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome.toString();
    }

    @Test
    public void unknownChannelOrMissingInfoFails() throws Exception {
        // An empty method and an unrecognised one both fail with the no-channel message before the
        // info is looked at.
        assertEquals("failure:无支付渠道", pay("", "x"));
        assertEquals("failure:无支付渠道", pay("PAYMENTTYPE_CARD", "x"));
        // For a known channel, empty pay info fails with the empty-info message.
        assertEquals("failure:支付信息为空", pay("PAYMENTTYPE_WEIXIN", ""));
        assertEquals("failure:支付信息为空", pay("PAYMENTTYPE_ALIPAY", ""));
    }

    @Test
    public void alipayAnswersReachTheirBranch() throws Exception {
        // No answer has been set yet, so this relies on the tearDown default, 6001, which maps to
        // cancel.
        assertEquals("cancel", pay("PAYMENTTYPE_ALIPAY", "order=1"));
        PayTask.setAnswer("9000", "ok");
        assertEquals("success", pay("PAYMENTTYPE_ALIPAY", "order=1"));
        PayTask.setAnswer("8000", null);
        assertEquals("pending", pay("PAYMENTTYPE_ALIPAY", "order=1"));
        PayTask.setAnswer("4000", null);
        // Only the failure prefix is checked, since the message text for 4000 comes from the
        // result.
        assertEquals(true, pay("PAYMENTTYPE_ALIPAY", "order=1").startsWith("failure:"));
    }
}

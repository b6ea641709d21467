/*
 * Walks order o1001 through the pay page four times, one run per result branch, with
 * PayTask.setAnswer scripting what the payment call returns. pay() opens the checkout by route,
 * picks a method row and taps pay, and method row 0 also builds the pay entry activity it
 * launched. Each run waits until the page is finishing and then checks its result code. The trade
 * id from the paid run is confirmed on the StubServer store and passed to the pay result page,
 * whose first of four rows must report success.
 */
package com.bralavia.ghs.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.TradeTestEnv;
import com.bralavia.ghs.course.CoursePayResultActivity;
import com.bralavia.ghs.trade.R;
import com.bralavia.ghs.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Checkout of u1's order to pay (o1001) on the billing stand-ins, each result branch; the pay result page. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TradeTestEnv.start();
    }

    @After
    public void tearDown() {
        // Sets the scripted answer back to 6001 after each test, so the 9000 answer set at the end
        // of resultBranches does not carry into later tests.
        PayTask.setAnswer("6001", "");
    }

    /** Opens the checkout, picks the method at that row, pays; the page as it ends. */
    private PayActivity pay(int method) {
        Navigator.open("order/pay?orderId=o1001");
        PayActivity page = TradeTestEnv.started(PayActivity.class);
        ListView methods = page.findViewById(R.id.pay_method_list);
        // The method list fills asynchronously and must hold exactly two rows: row 0 takes the
        // pay-entry path below and row 1 goes through PayTask.
        ShellTestEnv.await(() -> methods.getChildCount() == 2);
        // Only the length of the amount is checked, so the test does not depend on how the amount
        // is formatted.
        assertTrue(((TextView) page.findViewById(R.id.tv_pay_money)).getText().length() > 1);
        methods.getChildAt(method).performClick();
        page.findViewById(R.id.btn_pay).performClick();
        if (method == 0) {
            // WeChat answers through the app's pay entry
            ShellTestEnv.await(() -> shadowOf(page.getApplication()).peekNextStartedActivity() != null);
            // The pay entry activity that the button launched is built here so it runs, as it
            // would on a device.
            TradeTestEnv.started(WXPayEntryActivity.class);
        }
        return page;
    }

    private static void awaitEnd(Activity page) {
        // The end of a run is detected by isFinishing, which turns true once the page has called
        // finish; the result code is then read from its shadow.
        ShellTestEnv.await(page::isFinishing);
    }

    @Test
    public void resultBranches() {
        // Method 0 runs before any answer is scripted in this test, and its outcome must be
        // RESULT_CANCELED (0).
        PayActivity cancelled = pay(0);
        awaitEnd(cancelled);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        // The answers 4000 and 8000 both end with result code -2, which is distinct from
        // RESULT_CANCELED (0) and RESULT_OK (-1).
        PayTask.setAnswer("4000", "");
        PayActivity failed = pay(1);
        awaitEnd(failed);
        assertEquals(-2, shadowOf(failed).getResultCode());

        PayTask.setAnswer("8000", "");
        PayActivity pending = pay(1);
        awaitEnd(pending);
        assertEquals(-2, shadowOf(pending).getResultCode());

        PayTask.setAnswer("9000", "ok");
        PayActivity paid = pay(1);
        awaitEnd(paid);
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        // The trade id is generated, so it is captured for the next steps rather than asserted;
        // the order id is checked to be o1001.
        String tradeId = shadowOf(paid).getResultIntent().getStringExtra("tradeId");
        assertEquals("o1001", shadowOf(paid).getResultIntent().getStringExtra("orderId"));

        // Confirms the trade in the server's store before the result page queries it, so the
        // status row reports a confirmed payment.
        server.store().confirmPayment(tradeId);
        Navigator.open("course/payresult?tradeId=" + tradeId + "&orderId=o1001");
        CoursePayResultActivity result = TradeTestEnv.started(CoursePayResultActivity.class);
        ListView charges = result.findViewById(R.id.pay_result_list);
        // The result list fills asynchronously and must hold four rows; row 0 carries the status
        // value.
        ShellTestEnv.await(() -> charges.getAdapter().getCount() == 4);
        TextView status = charges.getAdapter().getView(0, null, charges).findViewById(R.id.value);
        assertEquals("支付成功", status.getText().toString());
    }
}

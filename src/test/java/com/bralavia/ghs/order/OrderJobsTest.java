/*
 * Drives the trade pages for the seeded orders of the user set up by TradeTestEnv: the order list,
 * an order detail with its evaluation dialog, a finished order's stored scores, and the refund
 * form. Each test opens a page by route and gets the started activity from TradeTestEnv.started.
 * dialogView waits for a fragment by tag and for its view, since both appear asynchronously after
 * a click. buttons flattens a row's two action buttons into one string, so a row's actions can be
 * compared in one assertion.
 */
package com.bralavia.ghs.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavia.component.page.dialog.BottomListDialog;
import com.bralavia.component.page.dialog.DialogOptions;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.TradeTestEnv;
import com.bralavia.ghs.trade.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Order list, order detail with evaluation, refund: u1's seeded orders, one in each state. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void setUp() {
        TradeTestEnv.start();
    }

    /**
     * The fragment is added before its view exists, so both must be non-null before the view is
     * returned.
     */
    static View dialogView(FragmentActivity page, String tag) {
        ShellTestEnv.await(() -> page.getSupportFragmentManager().findFragmentByTag(tag) != null
                && page.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return page.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Each visible button adds its text and a hidden one adds nothing, and a bar always follows
     * the left slot. For example, a hidden left button and a visible "查看详情" right button give
     * "|查看详情".
     */
    private static String buttons(View row) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.left_btn, R.id.right_btn}) {
            TextView b = row.findViewById(id);
            s.append(b.getVisibility() == View.VISIBLE ? b.getText() : "").append(id == R.id.left_btn ? "|" : "");
        }
        return s.toString();
    }

    /** Orders to pay first, then (their page being the last) the list switches once to the other orders. */
    @Test
    public void listSwitchesToOtherOrdersWithActionsPerStatus() {
        Navigator.open("order/list");
        OrderListActivity page = TradeTestEnv.started(OrderListActivity.class);
        RecyclerView rows = page.findViewById(R.id.pull_refresh_recycle_view);
        // Eight items: two section headers and six orders.
        ShellTestEnv.await(() -> rows.getAdapter().getItemCount() == 8);
        // A 20000-pixel-tall layout binds all eight rows at once; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        // o1001 WAITPAY, o1005 GROUP_FINALPAY | o1002 REFUND, o1006 REFUNDED, o1003 WAITEVALUATE, o1004 FINISHED
        String[] expected = {"待支付订单", "|立即支付", "查看详情|立即支付", "其他订单", "查看详情|申请退款", "|查看详情",
                "查看详情|立即评价", "|查看详情"};
        for (int i = 0; i < expected.length; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            TextView header = row.findViewById(R.id.tv_item_title);
            // A row with a title view is a header and is compared by its text; any other row is
            // compared by its buttons.
            assertEquals("row " + i, expected[i], header != null ? header.getText().toString() : buttons(row));
        }
        assertTrue(((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_order_id))
                .getText().toString().endsWith("o1001"));
        // a row's details button opens that order
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.left_btn).performClick();
        // The left button of row 2 opens the detail for that row's order, o1005.
        assertEquals("o1005", TradeTestEnv.started(OrderDetailActivity.class).getIntent().getStringExtra("orderId"));
    }

    @Test
    public void detailSectionsAndEvaluation() {
        Navigator.open("order/detail?orderId=o1003");
        OrderDetailActivity page = TradeTestEnv.started(OrderDetailActivity.class);
        ViewGroup sections = page.findViewById(R.id.order_container);
        // The five sections are added once the order has loaded.
        ShellTestEnv.await(() -> sections.getChildCount() == 5);
        assertEquals("待评价", ((TextView) page.findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals("联系客服", ((TextView) page.findViewById(R.id.btn_right)).getText().toString());
        TextView evaluate = page.findViewById(R.id.btn_evaluate);
        assertEquals("立即评价 >", evaluate.getText().toString());

        evaluate.performClick();
        View dialog = dialogView(page, "评分弹窗");
        ListView items = dialog.findViewById(R.id.list);
        ShellTestEnv.await(() -> items.getChildCount() == 3);
        RatingBar first = items.getChildAt(0).findViewById(R.id.rb_score);
        // The listener is called directly with fromUser true, the way a user changing the stars
        // would report it.
        first.getOnRatingBarChangeListener().onRatingChanged(first, 4.5f, true);
        dialog.findViewById(R.id.btn_submit).performClick();
        // the submit reloads the detail (refresh_order): the order is now evaluated
        ShellTestEnv.await(() -> "我的评价 >".contentEquals(evaluate.getText()));
        assertEquals("已完成", ((TextView) page.findViewById(R.id.tv_order_status)).getText().toString());
    }

    /** A finished order's evaluation opens read-only with its stored scores: the stars and, beside them, the score. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void evaluatedOrderShowsItsScores() {
        Navigator.open("order/detail?orderId=o1004");
        OrderDetailActivity page = TradeTestEnv.started(OrderDetailActivity.class);
        // the header with the button is added once the order has loaded
        ShellTestEnv.await(() -> page.findViewById(R.id.btn_evaluate) != null);
        TextView evaluate = page.findViewById(R.id.btn_evaluate);
        ShellTestEnv.await(() -> "我的评价 >".contentEquals(evaluate.getText()));
        evaluate.performClick();
        ListView items = dialogView(page, "评分弹窗").findViewById(R.id.list);
        // A width above 0 shows the rows are laid out, which the position checks on the score
        // need.
        ShellTestEnv.await(() -> items.getChildCount() == 3 && items.getChildAt(1).getWidth() > 0);
        View teacher = items.getChildAt(1);
        // A delta of 0 means the stored 4.5 must come back exactly.
        assertEquals(4.5f, ((RatingBar) teacher.findViewById(R.id.rb_score)).getRating(), 0f);
        TextView score = teacher.findViewById(R.id.tv_score);
        assertEquals("4.5", score.getText().toString());
        // The score has a width and its right edge stays inside the row, so it is not pushed out
        // past the stars.
        assertTrue(score.getWidth() > 0 && score.getRight() <= teacher.getWidth());
    }

    /** Submit stays off until a reason is picked, the explanation has more than 3 characters and the phone 11 digits. */
    @Test
    public void refundChecksInputThenSubmits() {
        Navigator.open("order/refund?orderId=o1002");
        RefundActivity page = TradeTestEnv.started(RefundActivity.class);
        TextView money = page.findViewById(R.id.refund_money);
        ShellTestEnv.await(() -> money.getText().length() > 0);
        assertTrue(money.getText().toString().endsWith("将原路退回"));
        View submit = page.findViewById(R.id.btn_submit);
        EditText explain = page.findViewById(R.id.et_refund_explain);
        EditText phone = page.findViewById(R.id.et_phone);
        explain.setText("时间冲突无法上课");
        phone.setText("13800000001");
        // The field shows 11 digits in 3-4-4 groups, and the digit check still passes on the
        // spaced text.
        assertEquals("138 0000 0001", phone.getText().toString());
        assertFalse(submit.isEnabled());

        // The reason picker opens as a bottom list dialog with four reasons.
        page.findViewById(R.id.view_refund_reason).performClick();
        ListView reasons = dialogView(page, BottomListDialog.DIALOG_TAG).findViewById(R.id.list_view);
        ShellTestEnv.await(() -> reasons.getChildCount() == 4);
        // Position 1 is the second reason; picking it fills the reason and, with the other two
        // fields valid, enables submit.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        assertEquals("不想学了", ((TextView) page.findViewById(R.id.tv_refund_reason)).getText().toString());
        assertTrue(submit.isEnabled());
        // "不想" has 2 characters, which is under the limit; the 7 characters of "不想学了，退款" pass it.
        explain.setText("不想");
        assertFalse(submit.isEnabled());
        explain.setText("不想学了，退款");
        assertTrue(submit.isEnabled());
        // 10 digits turns submit off again.
        phone.setText("1380000000");
        assertFalse(submit.isEnabled());
        phone.setText("13800000001");
        assertTrue(submit.isEnabled());

        submit.performClick();
        // The submit answers with a dialog; its button closes the page with OK.
        View done = dialogView(page, DialogOptions.DIALOG_TAG);
        done.findViewById(R.id.dialog_btn).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}

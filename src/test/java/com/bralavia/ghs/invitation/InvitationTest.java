/*
 * Walks store-visit booking on InvitationMainActivity for a signed-in user, built in setUp once
 * its shops have loaded. tap waits out the per-view click throttle and then runs pending
 * main-looper work. submitSays pairs a submit with the toast it should raise, which lets the
 * booking test check the form's checks one by one, in order: name, name length, shop, time and
 * content. shown finds an added dialog fragment by type. The record tests build
 * InvitationRecordActivity and reach rows by record id. One of them holds the server clock back
 * through LateClock, and another signs in through the scanner, the web page and its script bridge.
 */
package com.bralavia.ghs.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavia.component.router.init.RouterInit;
import com.bralavia.component.web.JsBridge;
import com.bralavia.component.web.biz.activity.BizWebViewActivity;
import com.bralavia.component.web.biz.fragment.BizWebViewFragment;
import com.bralavia.ghs.ContentTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.global.ApiClient;
import com.bralavia.ghs.global.data.PoiService;
import com.bralavia.ghs.base.qrcode.CaptureActivity;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.invitation.data.model.TimeItem;
import com.bralavia.ghs.invitation.view.DateChooseDialog;
import com.bralavia.ghs.invitation.view.InvitationDialog;
import com.bralavia.view.BottomAddressDialog;
import com.bralavia.view.TabDateChooseLayout;
import com.eastwood.common.mis.MisService;
import com.miretor.btl.common.MessageHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Store-visit booking — the form's checks in order, shop, date tab and slot, the confirmation, the records. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {
    private InvitationMainActivity page;

    @Before
    public void setUp() {
        ContentTestEnv.signIn("13800000001");
        page = Robolectric.buildActivity(InvitationMainActivity.class).setup().get();
        // The shop picker lists these shops, so no test starts before they are loaded.
        ShellTestEnv.await(() -> page.getViewModel().getShops() != null);
    }

    /** The pages' clicks are throttled per view (1 s of real time). */
    private static void tap(View view) {
        try {
            // 1050 ms is just past the 1 s window. A real sleep is used because the throttle
            // counts real time, so every tap costs about a second.
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Idling runs the toasts, dialogs and fragment transactions the click posted before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submitSays(String message) {
        tap(page.findViewById(R.id.btn_submit));
        // Only the latest toast is read, so each submit in the sequence has to raise a new one;
        // otherwise the previous message would be compared.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static <T extends Fragment> T shown(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // isAdded skips fragments that are still listed but no longer attached.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void bookAShopSlotThenSeeTheRecord() {
        TextView name = page.findViewById(R.id.ed_name);
        submitSays("请填写姓名");
        name.setText("张");
        submitSays("姓名不少于2位");
        name.setText("张三");
        submitSays("请选择门店");
        // The time picker refuses to open until a shop is chosen.
        tap(page.findViewById(R.id.tv_select_time));
        assertEquals("请先选择门店", ShadowToast.getTextOfLatestToast());

        tap(page.findViewById(R.id.tv_select_shop));
        ListView shops = shown(page, BottomAddressDialog.class).getView().findViewById(R.id.list_view);
        // A row made straight from the adapter is clicked, so no layout pass is needed to pick the
        // first shop.
        shops.getAdapter().getView(0, null, shops).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("星禾课堂中关村店", ((TextView) page.findViewById(R.id.tv_select_shop)).getText().toString());
        submitSays("请选择预约时间");

        // seven date tabs, today first; a later tab loads that day's slots; OK needs a slot
        tap(page.findViewById(R.id.tv_select_time));
        DateChooseDialog dates = shown(page, DateChooseDialog.class);
        TabDateChooseLayout tabs = dates.getView().findViewById(R.id.tab_date);
        GridView slots = dates.getView().findViewById(R.id.grid_view);
        // Five slots load for today's tab when the dialog opens.
        ShellTestEnv.await(() -> slots.getAdapter().getCount() == 5);
        assertEquals(7, tabs.getChildCount());
        assertEquals("今天", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
        tap(dates.getView().findViewById(R.id.dialog_ok));
        assertEquals("请选择一个时间段", ShadowToast.getTextOfLatestToast());
        Calendar day = Calendar.getInstance();
        // The seventh tab is today plus six days; Calendar.add handles a month or year rollover.
        // The date is formatted as yyyy-MM-dd for the selection and as MM.dd for the tab label.
        day.add(Calendar.DAY_OF_YEAR, 6);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        assertEquals(new SimpleDateFormat("MM.dd", Locale.CHINA).format(day.getTime()),
                ((TextView) tabs.getChildAt(6).findViewById(R.id.tv_desc)).getText().toString());
        tap(tabs.getChildAt(6));
        // Tapping a tab loads that day's slots, and the view model records the selected date once
        // they are in.
        ShellTestEnv.await(() -> date.equals(dates.getViewModel().getSelectedDate()));
        assertTrue(((TimeItem) slots.getAdapter().getItem(0)).getAvailable());
        // The first slot is chosen before OK, so the "请选择一个时间段" check seen earlier now passes.
        slots.getAdapter().getView(0, null, slots).performClick();
        tap(dates.getView().findViewById(R.id.dialog_ok));
        // The chosen slot shows as the date followed by its 09:00-10:00 range.
        assertEquals(date + " 09:00-10:00", ((TextView) page.findViewById(R.id.tv_select_time)).getText().toString());
        submitSays("请填写咨询内容");

        ((TextView) page.findViewById(R.id.ed_content)).setText("咨询专升本课程");
        tap(page.findViewById(R.id.btn_submit));
        // With every field filled there is no toast; the confirmation dialog appears after the
        // server answers.
        ShellTestEnv.await(() -> page.getSupportFragmentManager().findFragmentByTag("InvitationDialog") != null);
        InvitationDialog done = shown(page, InvitationDialog.class);
        assertEquals("咨询时间：" + date + " 09:00-10:00", ((TextView) done.getView().findViewById(R.id.tv_invitation_time)).getText().toString());
        tap(done.getView().findViewById(R.id.btn_ok));
        TextView submit = page.findViewById(R.id.btn_submit);
        // After the confirmation the submit button stays disabled and reads 已预约, so the same form
        // cannot be sent again.
        assertFalse(submit.isEnabled());
        assertEquals("已预约", submit.getText().toString());

        // the records page lists it first (newest date), waiting for sign-in on a later day
        tap(page.findViewById(R.id.jump_record));
        // The records page is built from the intent the record link started.
        InvitationRecordActivity records = Robolectric.buildActivity(InvitationRecordActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView rows = records.findViewById(R.id.pull_refresh_recycle_view);
        // At least three rows are expected: the new booking plus the ones the server already
        // holds.
        ShellTestEnv.await(() -> rows.getAdapter().getItemCount() >= 3);
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0));
        rows.getAdapter().bindViewHolder(row, 0);
        // Row 0 is the newest date, the booking just made. It waits for sign-in, and since its day
        // is later than today its sign button reads 未到签到日.
        assertEquals("待签到", ((TextView) row.itemView.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("未到签到日", ((TextView) row.itemView.findViewById(R.id.btn_sign)).getText().toString());
    }

    /**
     * Binds each position to a fresh holder and matches on the end of the record-id text, which
     * may carry a prefix. It throws if no row matches.
     */
    private static RecyclerView.ViewHolder recordRow(RecyclerView rows, String recordId) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(i));
            rows.getAdapter().bindViewHolder(row, i);
            if (((TextView) row.itemView.findViewById(R.id.tv_record_id)).getText().toString().endsWith(recordId)) {
                return row;
            }
        }
        throw new AssertionError(recordId + " not listed");
    }

    /** The server's clock, answering only when the test lets it. */
    public static class LateClock extends ApiClient {
        /**
         * Static so the test can reach the held callback; only the latest listener is kept.
         */
        static PoiService.ResultCallback<Long> waiting;

        @Override
        public void fetchServerTime(MessageHost messageHost, PoiService.ResultCallback<Long> listener) {
            // The listener is stored and never called here, so the records load while the server
            // time is still missing.
            waiting = listener;
        }
    }

    /**
     * Scans only the rows laid out on screen, unlike recordRow, and returns null until the row is
     * shown.
     */
    private static String shownSignButton(RecyclerView rows, String recordId) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_record_id)).getText().toString().endsWith(recordId)) {
                return ((TextView) row.findViewById(R.id.btn_sign)).getText().toString();
            }
        }
        return null;
    }

    /** The records come before the server date: today's row on screen can sign in once the date comes. */
    @Test
    public void todaysRowOpensForSignInWhenTheServerDateComesAfterTheRecords() {
        // Registered before the records page is built, so the page's PoiService lookup gets
        // LateClock.
        MisService.register(PoiService.class, LateClock.class);
        RecyclerView rows = Robolectric.buildActivity(InvitationRecordActivity.class).setup().get()
                .findViewById(R.id.pull_refresh_recycle_view);
        ShellTestEnv.await(() -> shownSignButton(rows, "r1") != null);
        // While the server date is still missing, today's row reads 未到签到日.
        assertEquals("未到签到日", shownSignButton(rows, "r1"));

        // The held listener is handed to a real ApiClient, so the actual server time reaches the
        // page now.
        new ApiClient().fetchServerTime(null, LateClock.waiting);
        // The row already on screen has to change to 立即签到 without the list being reloaded.
        ShellTestEnv.await(() -> "立即签到".equals(shownSignButton(rows, "r1")));
    }

    /** Today's booking: 立即签到 opens the scanner; the store's code read opens its sign-in page, which signs the booking in. */
    @Test
    public void signInByTheStoreCode() throws Exception {
        // The router setup runs before the records page is built.
        new RouterInit().shoot();
        // Camera permission is granted up front, as the scanner needs the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<InvitationRecordActivity> controller = Robolectric.buildActivity(InvitationRecordActivity.class).setup();
        InvitationRecordActivity records = controller.get();
        RecyclerView rows = records.findViewById(R.id.pull_refresh_recycle_view);
        ShellTestEnv.await(() -> rows.getAdapter().getItemCount() >= 2
                && "立即签到".equals(((TextView) recordRow(rows, "r1").itemView.findViewById(R.id.btn_sign)).getText().toString()));

        tap(recordRow(rows, "r1").itemView.findViewById(R.id.btn_sign));
        Intent scan = shadowOf(records).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // the camera reads the store's code (what CaptureHelper does with a decoded frame)
        String code = ShellTestEnv.server.baseUrl() + "/h5/invitation/sign/st1";
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        capture.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        capture.finish();
        // receiveResult hands the scanner's result intent back to the records page, as if the
        // scanner had returned.
        shadowOf(records).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());

        // The records page opens the scanned URL in BizWebViewActivity.
        Intent web = shadowOf(records).getNextStartedActivity();
        assertEquals(BizWebViewActivity.class.getName(), web.getComponent().getClassName());
        BizWebViewActivity page = Robolectric.buildActivity(BizWebViewActivity.class, web).setup().get();
        // Idling commits the fragment that holds the web view.
        shadowOf(Looper.getMainLooper()).idle();
        // The web fragment is tagged with the URL it loads.
        BizWebViewFragment fragment = (BizWebViewFragment) page.getSupportFragmentManager().findFragmentByTag(code);
        // The underlying WebView is wrapped in a ShadowWebView to read the URL it loaded and the
        // script it last ran.
        ShadowWebView view = shadowOf((android.webkit.WebView) fragment.getWebView().getView());
        assertEquals(code, view.getLastLoadedUrl());
        // the page's script: the session from the app's bridge, then the page again with it
        ((JsBridge) view.getJavascriptInterface("appJS")).postMessage("bridge", "userInfo", "{}", "signIn");
        shadowOf(Looper.getMainLooper()).idle();
        // The token is pulled out of the script the bridge ran in answer to the userInfo request.
        Matcher token = Pattern.compile("\"token\":\"([^\"]+)\"").matcher(view.getLastEvaluatedJavascript());
        assertTrue(token.find());
        // The page is requested again with the token as parameter t. The "\\A" delimiter reads the
        // whole body in one next() call.
        try (Scanner answer = new Scanner(new URL(code + "?t=" + token.group(1)).openStream(), StandardCharsets.UTF_8.name())) {
            assertTrue(answer.useDelimiter("\\A").next().contains("签到成功"));
        }

        // Pausing and resuming the records page is what brings the r1 row to a status starting
        // with 已签到.
        controller.pause().resume();
        ShellTestEnv.await(() -> ((TextView) recordRow(rows, "r1").itemView.findViewById(R.id.tv_status)).getText().toString().startsWith("已签到"));
    }
}

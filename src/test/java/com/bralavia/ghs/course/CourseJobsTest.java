/*
 * Runs the course trade jobs through TradeTestEnv's routes. The list is checked three ways:
 * filtered by the located province, by institution, and by a picked province. Other tests cover
 * the notice shown when location is off and the path from detail through collect and buy to order
 * confirmation and the pay page. Each test opens a route and then builds the activity it started
 * with TradeTestEnv.started. tearDown clears the location, so a position set by one test does not
 * reach the next.
 */
package com.bralavia.ghs.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavia.component.location.LocationManager2;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.TradeTestEnv;
import com.bralavia.ghs.global.data.RegionProvider;
import com.bralavia.ghs.pay.PayActivity;
import com.bralavia.ghs.trade.R;
import com.eastwood.common.mis.MisService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Course list and its filters; course detail, collect, buy; order confirmation and submit. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    @Before
    public void setUp() {
        TradeTestEnv.start();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        ShellTestEnv.clearLocation();
    }

    /** A located user's list holds the courses taught in the province the device is in (adcodes, as AddressInfo gives them). */
    @Test
    public void locatedUserSeesTheProvincesCourses() {
        RegionProvider regions = MisService.getService(RegionProvider.class);
        regions.load();
        // The device position is set as a system property before the location manager is
        // initialised.
        System.setProperty("ghs.location", "31.1880,121.4370,上海市,上海市,徐汇区,漕溪北路,1号,310104");
        LocationManager2.getInstance().init();
        // The list opens only after the province table has loaded and district code 310104 has
        // resolved to its province, 310000.
        ShellTestEnv.await(() -> !regions.getProvinces().isEmpty() && "310000".equals(LocationManager2.getAddress().getProvinceCode()));
        Navigator.open("course/list");
        AllCourseActivity page = TradeTestEnv.started(AllCourseActivity.class);
        RecyclerView rows = page.findViewById(R.id.recycle_view);
        // c3, c5, c6 and c8 are taught in 上海市
        ShellTestEnv.await(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("上海市", ((TextView) page.findViewById(R.id.tv_area)).getText().toString());
    }

    /** The route's institution filter (institutionid) and a picked province reach the server under its names. */
    @Test
    public void listFiltersByInstitutionAndProvince() {
        RegionProvider regions = MisService.getService(RegionProvider.class);
        regions.load();
        ShellTestEnv.await(() -> !regions.getProvinces().isEmpty());
        // institutionid=i1 narrows the list to i1's three courses before any province is picked.
        Navigator.open("course/list?institutionid=i1");
        AllCourseActivity page = TradeTestEnv.started(AllCourseActivity.class);
        RecyclerView rows = page.findViewById(R.id.recycle_view);
        ShellTestEnv.await(() -> rows.getAdapter().getItemCount() == 3);

        page.findViewById(R.id.ll_choose_location).performClick();
        // The province picker is a popup window, found through the application's shadow.
        ListView provinces = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        // 全部省份, 北京市, 上海市, 广东省: of i1's courses only c7 is taught in 广东省
        provinces.performItemClick(provinces.getAdapter().getView(3, null, provinces), 3, 3);
        assertEquals("广东省", ((TextView) page.findViewById(R.id.tv_area)).getText().toString());
        ShellTestEnv.await(() -> rows.getAdapter().getItemCount() == 1);
    }

    /** Without location, the list asks to turn it on; the notice the system made again (the screen turned) opens the settings. */
    @Test
    public void locationNoticeMadeAgainOpensTheLocationSettings() {
        Navigator.open("course/list");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // recreate destroys and rebuilds the activity as a screen turn would, and afterwards the
        // fragment manager holds two notices.
        ActivityController<AllCourseActivity> list = Robolectric.buildActivity(AllCourseActivity.class, intent).setup().recreate();
        List<Fragment> notices = list.get().getSupportFragmentManager().getFragments();
        assertEquals(2, notices.size());
        // Every notice, including the one rebuilt by the system, must open the location settings
        // when its button is clicked.
        for (Fragment notice : notices) {
            notice.getView().findViewById(R.id.open_location_btn).performClick();
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(list.get()).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void detailCollectBuyConfirmSubmit() {
        Navigator.open("course/detail?courseid=c3");
        CourseDetailActivity detail = TradeTestEnv.started(CourseDetailActivity.class);
        ViewGroup sections = detail.findViewById(R.id.detail_container);
        // The detail has loaded once its container holds five sections.
        ShellTestEnv.await(() -> sections.getChildCount() == 5);
        ImageView collect = detail.findViewById(R.id.iv_collection);
        detail.findViewById(R.id.lyt_collection).performClick();
        // Collecting is confirmed by the icon's drawable switching to the selected resource.
        ShellTestEnv.await(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.ic_collection_selected);

        detail.findViewById(R.id.btn_course_buy).performClick();
        // The confirmation page starts asynchronously, so the next started activity is awaited
        // before TradeTestEnv.started checks its class.
        ShellTestEnv.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PayConfirmActivity confirm = TradeTestEnv.started(PayConfirmActivity.class);
        TextView phone = confirm.findViewById(R.id.et_user_phone);
        ShellTestEnv.await(() -> phone.getText().length() > 0);
        // u1's number 13800000001 is shown in groups of 3, 4 and 4 digits.
        assertEquals("138 0000 0001", phone.getText().toString());
        assertEquals("上海市徐汇区漕溪北路200号", ((TextView) confirm.findViewById(R.id.tv_district)).getText().toString());

        confirm.findViewById(R.id.btn_submit_order).performClick();
        ShellTestEnv.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PayActivity pay = TradeTestEnv.started(PayActivity.class);
        // Submitting hands the pay page an orderId, and only its leading letter is checked.
        assertEquals(true, pay.getIntent().getStringExtra("orderId").startsWith("o"));
    }
}

/*
 * Covers location and the map screen end to end. A position given in the ghs.location property is
 * fed to LocationManager2, and the derived codes are checked. The test then starts MapActivity
 * from the intent MapNavigator builds, waits for its bottom panel, and presses "go" with AMap
 * installed in the package manager. The first entry of the app list must start a route to the
 * place. Codes are also derived for a hand-filled AddressInfo.
 */
package com.bralavia.component.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bralavia.component.base.R;
import com.bralavia.component.location.address.AddressInfo;
import com.bralavia.component.location.navigation.MapNavigator;
import com.bralavia.component.page.dialog.BottomListDialog;
import com.bralavia.component.util.AppContext;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.ShellTestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The device's position (ghs.location) reaches LocationManager2, and the map screen shows a place and hands it to a map app. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    @After
    public void tearDown() throws ReflectiveOperationException {
        // Runs even when the test fails, so a later test never starts with this position.
        ShellTestEnv.clearLocation();
    }

    @Test
    public void locationAndMapScreen() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        CacheManager.initCaches(RuntimeEnvironment.getApplication());
        // A comma-separated fix: coordinates, the place names and the district code 310101.
        System.setProperty("ghs.location", "31.2304,121.4737,上海市,上海市,黄浦区,南京东路,100号,310101");
        LocationManager2.getInstance().init();
        // init reads the position asynchronously, hence the wait. The city code is not in the
        // property: 310101 gives 310100, with the last two digits zeroed.
        ShellTestEnv.await(() -> "310100".equals(LocationManager2.getAddress().getCityCode()));
        AddressInfo address = LocationManager2.getAddress();
        assertEquals("310101", address.getDistrictCode());
        assertEquals("上海市", address.getProvince());
        AddressInfo other = new AddressInfo();
        other.update(114.4, 23.1, "广东省", "惠州市", "惠城区", "", "441312", "", "");
        // From district code 441312, the province code keeps the first two digits (440000) and the
        // city code the first four (441300).
        assertEquals("440000", other.getProvinceCode());
        assertEquals("441300", other.getCityCode());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapNavigator.openMapActivity(host, "青禾活动地点", 31.2305, 121.4738);
        // openMapActivity only starts an intent; the test takes it and builds MapActivity from it
        // itself.
        Intent next = shadowOf(host).getNextStartedActivity();
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, next).setup();
        MapActivity map = controller.get();
        View bottom = map.findViewById(R.id.bottom_layout);
        // The panel becomes visible only after the place is resolved, which happens after setup
        // returns.
        ShellTestEnv.await(() -> bottom.getVisibility() == View.VISIBLE);
        assertEquals("青禾活动地点", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        // The address parts are joined with no separators, and the city, equal to the province
        // here, appears once.
        assertEquals("上海市黄浦区南京东路100号", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());

        // "go": the map apps list; AMap (installed) gets a route to the place
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering the package makes AMap count as installed, so its entry launches a route
        // intent instead of something else.
        shadowOf(map.getPackageManager()).installPackage(amap);
        map.findViewById(R.id.go_map).performClick();
        ShellTestEnv.await(() -> dialog(map) != null && dialog(map).getDialog() != null);
        ListView apps = dialog(map).getDialog().findViewById(R.id.list_view);
        // The sheet lists three map apps, and AMap is the first.
        assertEquals(3, apps.getAdapter().getCount());
        shadowOf(apps).performItemClick(0);
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The route URI carries the destination exactly as passed to openMapActivity, not the
        // device position.
        assertTrue(route.getDataString(), route.getDataString().startsWith("amapuri://route/plan/?dlat=31.2305&dlon=121.4738"));
        controller.pause().stop().destroy();
    }

    /**
     * Returns the first BottomListDialog among the activity's fragments, or null before the sheet
     * is added.
     */
    private static BottomListDialog dialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomListDialog) {
                return (BottomListDialog) f;
            }
        }
        return null;
    }
}

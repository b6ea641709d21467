/*
 * Checks the page-enter and page-leave events sent to the analytics SDK. The test drains the SDK's
 * recorded events and keeps only those with the Event_PageTrack prefix. It opens MapActivity, then
 * moves to a web page in the same pause-start-stop order Android uses on a switch. It then checks
 * each track's action, module, page, referers and URL.
 */
package com.bralavia.component.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bralavia.component.location.MapActivity;
import com.bralavia.component.web.biz.activity.BizWebViewActivity;
import com.bralavia.ghs.ShellTestEnv;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Pages report enter and leave to the analytics service, with the module they came from. */
@RunWith(RobolectricTestRunner.class)
public class PageTrackingTest {

    private static List<String> pageTracks() {
        List<String> tracks = new ArrayList<>();
        // takeEvents empties the record, so each call sees only the events since the one before.
        for (String event : MobclickAgent.takeEvents()) {
            if (event.startsWith("Event_PageTrack ")) {
                tracks.add(event);
            }
        }
        return tracks;
    }

    @Test
    public void pagesReportEnterAndLeaveWithTheirReferer() {
        ShellTestEnv.start();
        // Clears the page stack, so the web page's referer can only be the map opened here.
        ActivityStack.finishAll();
        // Drops the events left by the shell's start.
        MobclickAgent.takeEvents();
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        List<String> tracks = pageTracks();
        assertEquals(1, tracks.size());
        assertTrue(tracks.get(0), tracks.get(0).contains("pageAction=enter") && tracks.get(0).contains("module=map")
                && tracks.get(0).contains("page=MapActivity"));

        String url = ShellTestEnv.server.baseUrl() + "/h5/page/payAgreement";
        // The map is paused before the web page starts and stopped after, as on a real switch. The
        // expected tracks put the web enter first and the map leave second, so the leave is not
        // sent at pause.
        map.pause();
        ActivityController<BizWebViewActivity> web = Robolectric.buildActivity(BizWebViewActivity.class,
                BizWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), url)).setup();
        map.stop();
        tracks = pageTracks();
        assertEquals(2, tracks.size());
        String enter = tracks.get(0);
        assertTrue(enter, enter.contains("pageAction=enter") && enter.contains("module=webview") && enter.contains("moduleReferer=map")
                && enter.contains("pageReferer=MapActivity") && enter.contains("pageUrl=" + url));
        assertTrue(tracks.get(1), tracks.get(1).contains("pageAction=leave") && tracks.get(1).contains("module=map"));

        web.pause().stop().destroy();
        map.destroy();
    }
}

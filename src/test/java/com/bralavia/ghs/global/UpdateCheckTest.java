/*
 * Checks UpdateChecker in two ways. First, its private static isVersionOlder is called by
 * reflection to pin down the version order: numeric, segment by segment. Second, show() runs on a
 * bare FragmentActivity; once the server's version file arrives, a dialog tagged "app升级弹窗" is
 * added, and its update button starts a download that ends by launching the package installer.
 */
package com.bralavia.ghs.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.home.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The update check against the stand-in's version file, and the version order it rests on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void setUp() {
        ShellTestEnv.start();
    }

    private static boolean older(String current, String latest) throws Exception {
        // The method is private, so it is reached by reflection and made accessible.
        Method m = UpdateChecker.class.getDeclaredMethod("isVersionOlder", String.class, String.class);
        m.setAccessible(true);
        // The receiver is null because the method is static; the boxed Boolean result is unboxed
        // for the assertions.
        return (Boolean) m.invoke(null, current, latest);
    }

    @Test
    public void versionsCompareByNumericSegments() throws Exception {
        assertTrue(older("1.3.0", "1.4.0"));
        // 10 > 9 as numbers, so "1.2.10" is not older than "1.2.9", although plain string order
        // would say it is.
        assertFalse(older("1.2.10", "1.2.9"));
        // A missing third segment counts below 1, so "1.2" is older than "1.2.1"; against "1.2.0"
        // on the next line it is equal, and so not older.
        assertTrue(older("1.2", "1.2.1"));
        assertFalse(older("1.2", "1.2.0"));
        assertFalse(older("2.0", "1.9.9"));
        // An empty current version counts as older than any real one.
        assertTrue(older("", "1.0"));
    }

    @Test
    public void newerVersionShowsDialogAndStartsDownload() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new UpdateChecker().show(host, false, false);
        // The dialog only appears after the version file answers, and its view only after the
        // fragment transaction runs, hence the two waits.
        ShellTestEnv.await(() -> host.getSupportFragmentManager().findFragmentByTag("app升级弹窗") != null);
        Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("app升级弹窗");
        ShellTestEnv.await(() -> dialog.getView() != null);
        TextView title = dialog.getView().findViewById(R.id.app_update_title);
        assertEquals("发现新版本v1.4.0", title.getText().toString());

        TextView update = dialog.getView().findViewById(R.id.btn_update);
        update.performClick();
        // The same button becomes the cancel control once the download has started.
        assertEquals("取消下载", update.getText().toString());
        // the download ends in the package installer (not left running into the next test)
        ShellTestEnv.await(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(host.getApplication()).getNextStartedActivity();
        // An ACTION_VIEW intent with the APK MIME type is the request to install the downloaded
        // package.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}

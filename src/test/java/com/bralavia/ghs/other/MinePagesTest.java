/*
 * Opens three mine-tab pages by route after signing in the seeded number 13800000001: the
 * spread-id page, settings and about. Each test goes through open(), which asks Navigator to start
 * the route, takes the intent Robolectric recorded on the application and builds that activity
 * class with it, so the page gets the extras the routing produced. Values that the pages fill
 * asynchronously are polled with ShellTestEnv.await before they are asserted.
 */
package com.bralavia.ghs.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.HomeTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.mine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's pages, each opened by its route. */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HomeTestEnv.signIn("13800000001");
    }

    @SuppressWarnings("unchecked")
    private Activity open(String route) throws ClassNotFoundException {
        Navigator.open(app, route);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Class.forName on the recorded component name yields the concrete activity class, and the
        // cast to Class<Activity> is unchecked, hence the annotation; if the route started
        // nothing, the intent is null and this line throws.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    @Test
    public void spreadIdIsShownCopiedAndDrawnAsACode() throws Exception {
        Activity page = open("mine/spreadid");
        TextView id = page.findViewById(R.id.tv_spread_id);
        // The spread id arrives asynchronously, so the label is polled until it reads XH8001
        // before the copy button is pressed.
        ShellTestEnv.await(() -> "XH8001".equals(id.getText().toString()));
        page.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put the id in the first item of the primary clip.
        assertEquals("XH8001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ImageView code = page.findViewById(R.id.iv_qr);
        // The code image is drawn asynchronously, so the test only waits for any drawable and does
        // not inspect its content.
        ShellTestEnv.await(() -> code.getDrawable() != null);
    }

    @Test
    public void settingsShowTheCacheSizeAndClearIt() throws Exception {
        Activity page = open("other/setting");
        TextView size = page.findViewById(R.id.item_clear_cache).findViewById(R.id.tv_item_right_content);
        // The cache size is filled in later, so waiting for the trailing M confirms it was
        // formatted before the clear is clicked.
        ShellTestEnv.await(() -> size.getText().toString().endsWith("M"));
        page.findViewById(R.id.item_clear_cache).performClick();
        ShellTestEnv.await(() -> "缓存清理成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the label must read exactly 0.00M, two decimals followed by M.
        assertEquals("0.00M", size.getText().toString());
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        Activity page = open("other/about");
        TextView version = page.findViewById(R.id.tv_version);
        // The version is read right after setup with no wait, so the page must set it
        // synchronously; only the prefix is checked, which leaves the version number itself free.
        assertTrue(version.getText().toString().startsWith("星禾课堂 "));
    }
}

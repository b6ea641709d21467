/*
 * Tests the share sheet. The ShareManager singleton is rebuilt so it reads the app's config fresh,
 * and the test opens the sheet on a FragmentActivity. It reads each grid item's title in order,
 * then clicks Weibo. That share goes to the share service, and its answer reaches the listener.
 * Finally, a sheet that is recreated by the system with no share config closes itself. The
 * original singleton is put back in finally.
 */
package com.bralavia.component.page.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralavia.component.base.R;
import com.bralavia.component.umeng.share.callback.ShareListener;
import com.bralavia.component.umeng.share.manager.ShareManager;
import com.bralavia.component.umeng.share.model.ShareConfig;
import com.bralavia.ghs.ShellTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The share sheet lists the app's channels; picking one hands the share to the share service, whose answer reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    @Test
    public void sheetListsTheAppChannelsAndThePickedShareIsAnswered() {
        ShellTestEnv.start();
        // the share manager reads AppConfig once: fresh, as at a start, and put back afterwards
        Object found = ReflectionHelpers.getStaticField(ShareManager.class, "instance");
        // With the field null, the next use builds a new manager, which reads the channels from
        // the current config.
        ReflectionHelpers.setStaticField(ShareManager.class, "instance", null);
        try {
            ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
            FragmentActivity host = controller.get();
            List<String> answers = new ArrayList<>();
            // Each answer is logged as its kind followed by the channel name, so the list shows
            // both what happened and where.
            ShareHelper.showShareDialog(host, ShareConfig.newBuilder().title("课程").url("https://app.example/course").build(), new ShareListener() {
                @Override
                public void onFailure(String shareChannel) {
                    answers.add("failure " + shareChannel);
                }

                @Override
                public void onComplete(boolean success, String shareChannel) {
                    answers.add("complete " + shareChannel);
                }

                @Override
                public void onCancel(String shareChannel) {
                    answers.add("cancel " + shareChannel);
                }
            });
            // The sheet is a DialogFragment whose commit runs on the main looper, so it can only
            // be found after draining.
            shadowOf(Looper.getMainLooper()).idle();
            ShareDialog sheet = (ShareDialog) host.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG);
            GridView grid = sheet.getView().findViewById(R.id.share_gridview);
            ListAdapter adapter = grid.getAdapter();
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Builds each item's view to read the title the adapter gives it.
                titles.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.share_title)).getText().toString());
            }
            assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间", "微博", "复制链接"), titles);

            // Weibo needs no installed app: the share goes to the service, which is not there
            adapter.getView(4, null, grid).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("failure ShareT_SinaWeibo"), answers);
            // Picking a channel also closes the sheet, whatever the answer.
            assertNull(host.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG));

            // a sheet the system makes again (a rotation) has nothing to share and closes
            ShareHelper.showShareDialog(host, ShareConfig.newBuilder().title("课程").url("https://app.example/course").build(), null);
            shadowOf(Looper.getMainLooper()).idle();
            // Recreating the activity restores the dialog fragment without its share config, which
            // is what makes it close itself.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG));
        } finally {
            // Runs even on failure, so later tests get the manager that was there before.
            ReflectionHelpers.setStaticField(ShareManager.class, "instance", found);
        }
    }
}

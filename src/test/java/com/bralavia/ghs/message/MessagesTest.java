/*
 * Opens the message list through the router, then opens its first row. It checks that the detail
 * page shows that message and that the unread count drops by one only if the message was unread.
 * setUp signs in the phone number that owns the seeded messages. unreadCount asks MessageService
 * for the count and polls until its callback answers.
 */
package com.bralavia.ghs.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.HomeTestEnv;
import com.bralavia.ghs.ShellTestEnv;
import com.bralavia.ghs.message.data.model.MessageItem;
import com.bralavia.ghs.message.mis.MessageService;
import com.eastwood.common.mis.MisService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** message/list shows the user's messages; one opened from the list is shown and no longer unread. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() {
        HomeTestEnv.signIn("13800000001");
    }

    private static int unreadCount() {
        // -1 means no answer yet, since a real count is at least 0.
        AtomicInteger count = new AtomicInteger(-1);
        MisService.getService(MessageService.class).queryUnreadCount(count::set);
        ShellTestEnv.await(() -> count.get() >= 0);
        return count.get();
    }

    @Test
    public void aMessageOpenedFromTheListIsShownAndRead() {
        Application app = RuntimeEnvironment.getApplication();
        Navigator.open(app, "message/list");
        // Navigator.open only records the start on the application, so the activity is built from
        // the captured intent.
        MessageActivity page = Robolectric.buildActivity(MessageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView rows = page.findViewById(R.id.pull_refresh_list_view);
        // The adapter is set and filled asynchronously; the signed-in user has three messages.
        ShellTestEnv.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        int unread = unreadCount();
        MessageItem first = (MessageItem) rows.getAdapter().getItem(0);

        // getView with a null convert view builds a fresh row for position 0. Clicking it starts
        // the detail page with that row's msgId.
        rows.getAdapter().getView(0, null, rows).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(first.msgId, detail.getStringExtra("msgId"));
        MessageDetailActivity shown = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        TextView title = shown.findViewById(R.id.tv_detail_title);
        ShellTestEnv.await(() -> first.title.equals(title.getText().toString()));
        // If the message was already read, the count stays as it was.
        assertEquals(first.unread ? unread - 1 : unread, unreadCount());
    }
}

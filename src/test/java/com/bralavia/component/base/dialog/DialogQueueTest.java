/*
 * Drives the shared DialogQueue with events that only write to a log, then compares the whole log
 * with the expected order. Each enqueue or release is followed by draining the main looper,
 * because the queue shows and dismisses through it. Without draining, nothing would be logged
 * before the assertion.
 */
package com.bralavia.component.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One dialog at a time, highest priority first; ENFORCE takes the screen from a showing dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogQueueTest {

    private final List<String> log = new ArrayList<>();

    private DialogEvent dialog(Priority priority, String name) {
        // The factory runs when the queue shows the event; the runnable it returns is what the
        // queue calls to dismiss it, so both steps land in the log.
        return DialogEvent.create(priority, event -> {
            log.add("show " + name);
            return () -> log.add("dismiss " + name);
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsByPriorityAndEnforcePreempts() {
        DialogQueue queue = DialogQueue.getSharedInstance();
        // The queue is a process-wide instance, so events left by other tests are dropped first.
        queue.clear();
        DialogEvent update = dialog(Priority.DEFAULT, "update");
        queue.enqueue(update);
        idle();
        DialogEvent low = dialog(Priority.LOWEST, "low");
        DialogEvent popup = dialog(Priority.DEFAULT, "popup");
        queue.enqueue(low);
        // LOWEST is enqueued before DEFAULT, yet the log shows popup before low: the order comes
        // from priority, not arrival.
        queue.enqueue(popup);
        idle();
        queue.release(update);
        idle();
        DialogEvent conflict = dialog(Priority.ENFORCE, "conflict");
        // Enqueued while popup is showing, ENFORCE dismisses popup and shows at once, and low
        // still waits until conflict is released.
        queue.enqueue(conflict);
        idle();
        queue.release(conflict);
        idle();

        assertEquals(Arrays.asList("show update", "dismiss update", "show popup",
                "dismiss popup", "show conflict", "dismiss conflict", "show low"), log);
        // The queue is shared: leave it free for later tests.
        queue.release(low);
        idle();
    }
}

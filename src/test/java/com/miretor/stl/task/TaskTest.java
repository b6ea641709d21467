/*
 * Checks Task's listener flow: newTask wraps a SimpleTaskListener, is named and grouped, and
 * submit runs compute away from the test's main thread. A result reaches onResult on the main
 * thread, and an exception thrown from compute reaches onException. waitFor pumps the Robolectric
 * main looper for up to 5 s, so callbacks queued there can run.
 */
package com.miretor.stl.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskTest {

    /** Idles the main looper until the condition holds or 5 s pass. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Ends silently after 5 s, so a lost callback shows up as a failed assertion on the events
        // recorded so far.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void submittedTaskComputesOffMainAndAnswersOnMain() throws Exception {
        final List<String> events = new ArrayList<>();
        // The test thread runs the main looper in waitFor, so comparing against it tells main from
        // off-main.
        final Thread main = Thread.currentThread();
        Task.newTask(new SimpleTaskListener<Integer>() {
            @Override
            public Integer compute() {
                events.add(Thread.currentThread() == main ? "compute-on-main" : "compute");
                return 42;
            }

            @Override
            public void onResult(Integer result) {
                events.add((Thread.currentThread() == main ? "result " : "result-off-main ") + result);
            }

            @Override
            public void onException(Throwable t) {
                events.add("error " + t.getMessage());
            }
        }).withTaskName("answer").withGroupName("test").submit();

        // Waits for two events, compute then result; "result 42" means onResult ran on the main
        // thread.
        waitFor(() -> events.size() >= 2);
        assertEquals("[compute, result 42]", events.toString());
    }

    @Test
    public void failureReachesOnException() throws Exception {
        final List<String> events = new ArrayList<>();
        Task.newTask(new SimpleTaskListener<Integer>() {
            @Override
            public Integer compute() {
                // The exception's message must arrive unchanged in onException.
                throw new IllegalStateException("boom");
            }

            @Override
            public void onException(Throwable t) {
                events.add(t.getMessage());
            }
        }).withTaskName("fail").withGroupName("test").submit();

        waitFor(() -> !events.isEmpty());
        // contains, so the check does not depend on what else may have been recorded.
        assertTrue(events.toString(), events.contains("boom"));
    }
}

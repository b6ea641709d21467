package com.bralavia.component.base;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Test host set-up (surefire listener, pom.xml): Android starts every app process with the system's default
 * uncaught-exception handler, and Tinker's loader, which the app's Application starts, hands each crash on to the
 * handler it found there. A plain JVM has none, so that hand-on threw a NullPointerException of its own. Before any
 * test, this gives the JVM such a handler; it prints the crash as the JVM does when there is none.
 */
public class SystemUncaughtHandler extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                e.printStackTrace(System.err);
            });
        }
    }
}

/*
 * Applies the given Android thread priority to itself inside run, skipping it when it equals
 * Thread.NORM_PRIORITY, then runs its runnable.
 */
package com.miretor.stl.task

import android.os.Process

class PriorityThread(private val priority: Int, name: String, runnable: Runnable) : Thread(runnable,name) {
    override fun run() {
        if(priority != Thread.NORM_PRIORITY) {
            Process.setThreadPriority(priority)
        }
        super.run()
    }
}

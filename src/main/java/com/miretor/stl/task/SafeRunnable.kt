/*
 * Wraps a Runnable so any Throwable it throws is logged under "ThreadUtil" instead of propagating.
 */
package com.miretor.stl.task

import android.util.Log

internal class SafeRunnable(private val runnable: Runnable) : Runnable {
    override fun run() {
        try {
            runnable.run()
        } catch (e: Throwable) {
            Log.e("ThreadUtil", e.message ?: "")
        }
    }
}

/*
 * Default CacheLogger that fills in messages with String.format and writes them to Logcat under
 * one fixed tag.
 */
package com.miretor.stl.cache2

import android.util.Log

class LogcatLogger:CacheLogger {
    companion object {
        const val TAG = "stl-cache"
        /**
         * Shared by all instances; when false, both methods skip the formatting as well as the log
         * call.
         */
        var enabled = true
    }

    override fun debug(format: String, vararg args: Any?) {
        if (enabled) Log.d(TAG, String.format(format, *args))
    }

    override fun error(format: String, vararg args: Any?) {
        if (enabled) Log.e(TAG, String.format(format, *args))
    }
}

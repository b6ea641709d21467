/*
 * Writes formatted messages to Logcat under one fixed tag, but only while a process-wide switch is
 * on; the switch is off by default.
 */
package com.miretor.stl.mvvm

import android.util.Log

object DebugLog {
    private var enabled = false

    private const val TAG = "pattern"

    fun setEnabled(isEnabled: Boolean) {
        enabled = isEnabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    @JvmStatic
    fun log(message: String, vararg args: Any?) {
        if (enabled) {
            Log.d(TAG, String.format(message, *args))
        }
    }
}

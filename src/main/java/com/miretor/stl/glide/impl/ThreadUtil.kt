/*
 * Runs work on the Android main thread through one shared main-looper Handler, and tells whether
 * the current process is the app's default one by matching its name against the package name.
 */
package com.miretor.stl.glide.impl

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.miretor.stl.task.SafeRunnable

object ThreadUtil {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun isMainThread(): Boolean =
        Looper.myLooper() == Looper.getMainLooper()

    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        // The runnable itself is the message token, so removeCallbacks can find this SafeRunnable
        // wrapper by token even though the posted callback is a different object.
        mainHandler.postAtTime(SafeRunnable(runnable), runnable, SystemClock.uptimeMillis() + delayMillis)
    }

    fun removeCallbacks(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
        mainHandler.removeCallbacksAndMessages(runnable)
    }

    fun isOtherProcess(context: Context): Boolean {
        val processName = getProcessName(context)
        val packageName = context.packageName
        // A null process name also counts as another process.
        return !TextUtils.equals(processName, packageName)
    }

    private fun getProcessName(context: Context): String? {
        val myPid = android.os.Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (activityManager != null)
            for (process in activityManager.runningAppProcesses)
                if (process.pid == myPid)
                    return process.processName
        return null
    }
}

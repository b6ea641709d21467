/*
 * Main-thread helpers and a process-name lookup; posting goes through one handler bound to the
 * main looper, created when the object is first used.
 */
package com.miretor.stl.web.dispatch.parse

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.TextUtils

object AndroidUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    fun postDelayed(runnable: Runnable, delay: Long) {
        mainHandler.postDelayed({ runnable.run() }, delay)
    }

    fun removeCallbacks(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
    }

    fun isOtherProcess(context: Context): Boolean {
        return !TextUtils.equals(getProcessName(context), context.packageName)
    }

    /**
     * Scans running app processes for this pid. Returns null when the service is unavailable or no
     * entry matches, and isOtherProcess then treats the result as another process.
     */
    fun getProcessName(context: Context): String? {
        val pid = Process.myPid()
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        mActivityManager?.runningAppProcesses?.forEach {
            if (it.pid == pid) {
                return it.processName
            }
        }
        return null
    }

}

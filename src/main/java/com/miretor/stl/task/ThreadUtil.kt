/*
 * Provides main-thread posting helpers, a per-thread record of the task being run, and a check of
 * whether the app is running outside its main process. runOnMainThreadDelayed and
 * cancelOnMainThread work as a pair, because the delayed runnable is wrapped and tagged with the
 * original runnable as its token.
 */
package com.miretor.stl.task

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import java.lang.ThreadLocal

object ThreadUtil {
    /**
     * Threads may be reused, so each setCurrentTask must be matched by clearCurrentTask; otherwise
     * the next task on that thread reads a stale tag.
     */
    private val currentTask = ThreadLocal<TaskTag?>()

    fun getCurrentTask(): TaskTag? {
        return currentTask.get()
    }

    val mainHandler: Handler = Handler(Looper.getMainLooper())

    val isMainThread: Boolean
        get() = Looper.myLooper() == Looper.getMainLooper()

    fun runOnMainThread(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    fun setCurrentTask(groupName: String, taskName: String) {
        currentTask.set(TaskTag(groupName, taskName))
    }

    fun clearCurrentTask() {
        currentTask.remove()
    }

    fun runOnMainThreadDelayed(runnable: Runnable, delayMroseTime: Long) {
        // The SafeRunnable wrapper logs exceptions instead of letting them reach the main looper,
        // and the original runnable serves as the token so the post can be cancelled later.
        mainHandler.postAtTime(SafeRunnable(runnable), runnable, SystemClock.uptimeMillis() + delayMroseTime)
    }

    fun cancelOnMainThread(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
        // removeCallbacks finds only runnables posted as themselves, as runOnMainThread posts
        // them; removeCallbacksAndMessages with the runnable as token also removes the wrapped
        // delayed posts.
        mainHandler.removeCallbacksAndMessages(runnable)
    }

    /**
     * Compares the current process name with the package name, which Android uses as the name of
     * an app's default process; if no name is found, the result is true.
     */
    fun isOtherProcess(context: Context): Boolean {
        val currentProcessName = getCurrentProcessName(context)
        val mainProcessName = context.packageName
        return !TextUtils.equals(currentProcessName, mainProcessName)
    }

    private fun getCurrentProcessName(context: Context): String? {
        val pid = Process.myPid()
        var processName: String? = null
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (am != null) {
            // Scans the running app processes for this process's pid; null is returned when none
            // matches.
            val l: Iterator<*> = am.runningAppProcesses.iterator()
            while (l.hasNext()) {
                val i = l.next() as ActivityManager.RunningAppProcessInfo
                if (i.pid == pid) {
                    processName = i.processName
                    break
                }
            }
        }
        return processName
    }

    class TaskTag(var groupName: String, var taskName: String)
}

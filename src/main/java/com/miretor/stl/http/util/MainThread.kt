/*
 * Checks whether the caller runs on the main thread, and queues Runnables onto it through one
 * Handler bound to the main Looper.
 */
package com.miretor.stl.http.util

import android.os.Handler
import android.os.Looper

/**
 * 描述: Android 主线程相关接口实现
 */
object MainThread {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 判断是否主线程
     */
    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    /**
     * 把代码放到主线程执行
     */
    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }
}

/*
 * Passes a click on to onThrottledClick unless it hits the same view id as the last accepted click
 * within interval milliseconds; a click on another id always passes and restarts the timer.
 */
package com.miretor.stl.ui.listener

import android.view.View

/**
 * 简单目的是屏蔽连续点击事件
 */
abstract class ThrottledClickListener(private var interval: Int = INTERVAL_DEFAULT) : View.OnClickListener {

    companion object {

        const val INTERVAL_NONE = 0

        const val INTERVAL_SHORT = 350

        const val INTERVAL_MEDIUM = 500

        const val INTERVAL_LONG = 800

        const val INTERVAL_DEFAULT = 1000
    }

    private var lastClickTime: Long = 0
    private var lastViewId = 0

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        val viewId = v.id
        if (viewId == lastViewId) {
            // 只是该View比上一次触发结束后大于指定间隔时长才触发
            if (System.currentTimeMillis() - lastClickTime > interval) {
                onThrottledClick(v)
                lastClickTime = System.currentTimeMillis()
                lastViewId = viewId
            }
        } else {
            // 与之前点击的View不同
            lastClickTime = System.currentTimeMillis()
            lastViewId = viewId
            onThrottledClick(v)
        }
    }

    fun setInterval(interval: Int) {
        this.interval = interval
    }

    /**
     * 点击回调
     */
    abstract fun onThrottledClick(v: View)
}

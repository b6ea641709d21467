package com.miretor.stl.pullrefresh.api

import android.view.View
import com.miretor.stl.pullrefresh.constant.SpinnerStyle
import com.miretor.stl.pullrefresh.listener.OnStateChangedListener

/**
 * A header of PullRefreshLayout: told of its size, every move of the pull, the release, the refresh
 * animation and its end (onFinish gives the time in ms to keep the finished state shown).
 */
interface RefreshHeader : OnStateChangedListener {
    fun getView(): View
    fun getSpinnerStyle(): SpinnerStyle
    fun setPrimaryColors(vararg colors: Int)
    fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int)
    fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int)
    fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int)
    fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int)
    fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int
    fun onHorizontalDrag(percentX: Float, offsetLeft: Int, offsetRight: Int)
    fun isSupportHorizontalDrag(): Boolean
}

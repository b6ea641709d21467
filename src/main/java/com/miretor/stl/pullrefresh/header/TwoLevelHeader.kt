package com.miretor.stl.pullrefresh.header

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.miretor.stl.pullrefresh.api.PullHeaderListener
import com.miretor.stl.pullrefresh.api.RefreshHeader
import com.miretor.stl.pullrefresh.api.RefreshKernel
import com.miretor.stl.pullrefresh.api.RefreshLayout
import com.miretor.stl.pullrefresh.constant.RefreshState
import com.miretor.stl.pullrefresh.component.RefreshComponentView

/**
 * A header with a second floor: it wraps the header it holds as child and hands it every call; when
 * enabled, a pull past floorRate times its height and released asks the listener, which opens the floor
 * (state TwoLevel) by answering true. finishTwoLevel closes it.
 */
class TwoLevelHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RefreshComponentView(context, attrs, 0) {

    var twoLevelEnabled = true
        private set
    var maxDragRate = 2.5f
        private set
    var floorRate = 1.9f
    private var listener: PullHeaderListener? = null
    private var kernel: RefreshKernel? = null

    private val inner: RefreshHeader?
        get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it is RefreshHeader } as RefreshHeader?

    fun setTwoLevelEnabled(enabled: Boolean): TwoLevelHeader = apply { twoLevelEnabled = enabled }

    fun setOnTwoLevelListener(listener: PullHeaderListener?): TwoLevelHeader = apply { this.listener = listener }

    /** How far (times the header height) the floor can be pulled. */
    fun setMaxDragRate(rate: Float): TwoLevelHeader = apply { maxDragRate = rate }

    /** Asked by the layout on the release past the floor line. */
    fun openTwoLevel(layout: RefreshLayout): Boolean = listener?.onTwoLevel(layout) ?: true

    fun finishTwoLevel() {
        kernel?.setState(RefreshState.TwoLevelFinish)
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {
        this.kernel = kernel
        inner?.onInitialized(kernel, height, extendHeight)
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        inner?.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        inner?.onReleased(refreshLayout, height, maxDragHeight)
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {
        inner?.onStartAnimator(refreshLayout, height, extendHeight)
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int = inner?.onFinish(refreshLayout, success) ?: 0

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        inner?.onStateChanged(refreshLayout, oldState, newState)
    }

    override fun setPrimaryColors(vararg colors: Int) {
        inner?.setPrimaryColors(*colors)
    }
}

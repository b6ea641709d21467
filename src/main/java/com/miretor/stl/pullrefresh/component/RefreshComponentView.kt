/*
 * Gives a RelativeLayout default answers to every RefreshHeader call. It returns itself as the
 * view, reports the Translate style, returns 0 from onFinish, declines horizontal drags and
 * ignores every other call. Subclasses override only the calls whose effects they show.
 */
package com.miretor.stl.pullrefresh.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.miretor.stl.pullrefresh.api.RefreshHeader
import com.miretor.stl.pullrefresh.api.RefreshKernel
import com.miretor.stl.pullrefresh.api.RefreshLayout
import com.miretor.stl.pullrefresh.constant.RefreshState
import com.miretor.stl.pullrefresh.constant.SpinnerStyle

/** A header view answering every header call with nothing to do; headers override what they show. */
open class RefreshComponentView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr), RefreshHeader {

    /**
     * Returning itself means the layout measures and moves this very view.
     */
    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) {}

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {}

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {}

    /**
     * 0 means the layout starts hiding the header as soon as a refresh finishes.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int = 0

    override fun onHorizontalDrag(percentX: Float, offsetLeft: Int, offsetRight: Int) {}

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {}
}

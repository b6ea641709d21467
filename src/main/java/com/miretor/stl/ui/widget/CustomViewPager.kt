/*
 * A ViewPager whose swiping can be switched off with setNoScroll; both touch handlers then return
 * false, so the pager neither intercepts nor consumes touches. While swiping is allowed, an
 * IllegalArgumentException thrown by the ViewPager touch handling is caught, and the event is
 * reported as not handled.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {

    //控制viewPager是否可以滑动
    private var noScroll = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (noScroll == true)
            return false
        else {
            try {
                return super.onTouchEvent(ev)
            } catch (e: IllegalArgumentException) {
                return false
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (noScroll) {
            return false
        } else {
            try {
                return super.onInterceptTouchEvent(ev)
            } catch (e: IllegalArgumentException) {
                return false
            }
        }
    }
}

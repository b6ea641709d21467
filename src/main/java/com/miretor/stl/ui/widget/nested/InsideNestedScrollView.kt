/*
 * A NestedScrollView usable as the inner view, reporting its own scroll offset.
 */
package com.miretor.stl.ui.widget.nested

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class InsideNestedScrollView: NestedScrollView, IInsideScrollView{

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getInsideScrollY(): Int {
        return scrollY
    }

    /**
     * Plain pass-through to the NestedScrollView handling.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }
}

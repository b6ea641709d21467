/*
 * Linear layout manager with the same bounded smooth scroll: its LinearSmoothScroller treats
 * distances above 3000 pixels as 3000 when timing, so long jumps finish in the time of a
 * 3000-pixel scroll.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class FastScrollLinearLayoutManager : LinearLayoutManager {

    constructor( context: Context ) : super( context )

    constructor( context: Context, orientation: Int, reverseLayout: Boolean ) : super( context, orientation, reverseLayout )

    constructor( context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int ) : super( context, attrs, defStyleAttr, defStyleRes )

    override fun smoothScrollToPosition( recyclerView: RecyclerView, state: RecyclerView.State?, position: Int ) {
        val smoothScroller =
                object : LinearSmoothScroller( recyclerView.context ) {

                    // Direction comes from this manager, so its orientation and reverse layout
                    // decide which way the scroll goes.
                    override fun computeScrollVectorForPosition( targetPosition: Int ): PointF? = this@FastScrollLinearLayoutManager.computeScrollVectorForPosition( targetPosition )

                    override fun calculateSpeedPerPixel( displayMetrics: DisplayMetrics ): Float = super.calculateSpeedPerPixel( displayMetrics ).toFloat()

                    // caps the distance so that long jumps still scroll quickly
                    override fun calculateTimeForScrolling( dt: Int ): Int = super.calculateTimeForScrolling( if ( dt > 3000 ) 3000 else dt )
                }

        // The target must be set before startSmoothScroll begins the scroll toward it.
        smoothScroller.setTargetPosition( position )
        startSmoothScroll( smoothScroller as RecyclerView.SmoothScroller )
    }
}

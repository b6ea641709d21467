/*
 * Grid layout manager whose smooth scroll has a bounded duration. smoothScrollToPosition builds a
 * LinearSmoothScroller that takes its direction from this manager. When timing the scroll, it
 * treats any distance over 3000 pixels as 3000, so a far target takes no longer than a 3000-pixel
 * scroll.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class FastScrollGridLayoutManager : GridLayoutManager {

    constructor( context: Context,
                 attrs: AttributeSet,
                 defStyleAttr: Int,
                 defStyleRes: Int ) : super( context, attrs, defStyleAttr, defStyleRes )

    constructor( context: Context,
                 spanCount: Int ) : super( context, spanCount )

    constructor( context: Context,
                 spanCount: Int,
                 orientation: Int,
                 reverseLayout: Boolean ) : super( context, spanCount, orientation, reverseLayout )

    override fun smoothScrollToPosition( recyclerView: RecyclerView,
                    state: RecyclerView.State?,
                    position: Int ) {

        val smoothScroller =
                object : LinearSmoothScroller( recyclerView.context ) {

                    // Delegates to the grid's own vector so the scroller knows which way the
                    // target lies before it is laid out.
                    override fun computeScrollVectorForPosition( targetPosition: Int ): PointF? = this@FastScrollGridLayoutManager.computeScrollVectorForPosition( targetPosition )

                    // Returns the default speed unchanged; only the timing below differs.
                    override fun calculateSpeedPerPixel( displayMetrics: DisplayMetrics ): Float = super.calculateSpeedPerPixel( displayMetrics )
                            .toFloat()

                    // caps the distance so that long jumps still scroll quickly
                    override fun calculateTimeForScrolling( dt: Int ): Int =
                            super.calculateTimeForScrolling( if ( dt > 3000 ) 3000 else dt )
                }

        // The target has to be set before startSmoothScroll hands the scroller over.
        smoothScroller.setTargetPosition( position )
        startSmoothScroll( smoothScroller as RecyclerView.SmoothScroller )
    }
}

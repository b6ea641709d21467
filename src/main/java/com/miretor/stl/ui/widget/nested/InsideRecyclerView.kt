/*
 * RecyclerView for the inner role that always gets a vertical LinearLayoutManager and estimates
 * its scroll offset from the first visible item.
 */
package com.miretor.stl.ui.widget.nested

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class InsideRecyclerView: RecyclerView, IInsideScrollView{

    constructor(context: Context) : super(context) {
        setupLayoutManager()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupLayoutManager()
    }

    override fun getInsideScrollY(): Int {
        return getScrollYDistance()
    }

    /**
     * 计算RecyclerView滚动的高度
     * @return 返回滚动的距离
     */
    fun getScrollYDistance(): Int {
        // The cast requires a LinearLayoutManager; one is set in every constructor.
        val layoutManager = layoutManager as LinearLayoutManager?
        if (layoutManager != null) {
            val position = layoutManager.findFirstVisibleItemPosition()
            val firstVisibleChildView = layoutManager.findViewByPosition(position)
            if (firstVisibleChildView != null) {
                val itemHeight = firstVisibleChildView.height
                // Assumes every item has the first visible item's height. Example: position 3,
                // height 100 and top -40 give 340.
                return position * itemHeight - firstVisibleChildView.top
            }
        }
        // Reports 0 when there is no layout manager or no visible item view.
        return 0
    }

    private fun setupLayoutManager() {
        layoutManager = LinearLayoutManager(context)
    }
}

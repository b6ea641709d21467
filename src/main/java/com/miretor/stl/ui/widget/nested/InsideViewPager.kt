/*
 * ViewPager for the inner role that reports the scroll offset of the current page's inner view.
 */
package com.miretor.stl.ui.widget.nested

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class InsideViewPager: ViewPager, IInsideScrollView{

    private var dataList: MutableList<InsideScrollViewProvider>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initDataList()
    }

    override fun getInsideScrollY(): Int {
        // Needs the providers set in page order, so index currentItem names the showing page.
        return if (dataList != null) dataList!![currentItem].getInsideScrollView().getInsideScrollY() else 0
    }

    private fun initDataList() {
        dataList = mutableListOf()
    }

    fun setViewData(listFragments: List<InsideScrollViewProvider>?) {
        // Null or empty input keeps the previous list.
        if (listFragments == null || listFragments.isEmpty()) return
        dataList!!.clear()
        dataList!!.addAll(listFragments)
    }


}

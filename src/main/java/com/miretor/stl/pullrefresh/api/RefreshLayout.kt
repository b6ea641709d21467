package com.miretor.stl.pullrefresh.api

import android.view.ViewGroup
import com.miretor.stl.pullrefresh.constant.RefreshState

/** What headers, listeners and pages see of a pull-to-refresh layout. */
interface RefreshLayout {
    val layout: ViewGroup
    fun getState(): RefreshState
    fun autoRefresh(): Boolean
    fun finishRefresh(): RefreshLayout
    fun finishRefresh(success: Boolean): RefreshLayout
    fun finishLoadMore(): RefreshLayout
    fun finishLoadMore(success: Boolean): RefreshLayout
    /** Ends the load and shows that there is nothing more; a refresh clears it. */
    fun finishLoadMoreWithNoMoreData(): RefreshLayout
    fun setEnableRefresh(enabled: Boolean): RefreshLayout
    fun setEnableLoadMore(enabled: Boolean): RefreshLayout
}

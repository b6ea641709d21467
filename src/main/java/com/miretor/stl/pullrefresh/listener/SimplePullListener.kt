package com.miretor.stl.pullrefresh.listener

import com.miretor.stl.pullrefresh.api.RefreshHeader
import com.miretor.stl.pullrefresh.api.RefreshLayout
import com.miretor.stl.pullrefresh.constant.RefreshState

/**
 * Every event of a PullRefreshLayout (setPullListener): refresh, load more, state changes and each
 * move of the header; override what is needed.
 */
open class SimplePullListener : OnRefreshLoadMoreListener, OnStateChangedListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {}

    override fun onLoadMore(refreshLayout: RefreshLayout) {}

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {}

    open fun onHeaderMoving(header: RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {}
}

/*
 * Called as a load begins; the layout stays loading until finishLoadMore.
 */
package com.miretor.stl.pullrefresh.listener

import com.miretor.stl.pullrefresh.api.RefreshLayout

interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: RefreshLayout)
}

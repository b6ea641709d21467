/*
 * Applies one page to a BaseRecyclerAdapter. A page numbered 1 or less resets the adapter and
 * later pages append non-empty rows. Empty or not is decided by itemCount, and then the adapter is
 * notified and load-more is settled.
 */
package com.bralavia.component.page

import com.miretor.stl.adapter.BaseRecyclerAdapter
import com.miretor.stl.adapter.ViewHolderHelper
import com.miretor.stl.pullrefresh.api.RefreshLayout

abstract class PagedRecyclerCallback<T> protected constructor(
        private val refreshLayout: RefreshLayout,
        private val adapter: BaseRecyclerAdapter<T, ViewHolderHelper>
) : PageCallback<T> {

    override fun onPageResult(hasMore: Boolean, pageNumber: Int, dataSet: List<T>?) {
        val refresh = pageNumber <= 1
        if (refresh) {
            refreshLayout.finishRefresh()
            adapter.clear()
        }

        val isEmpty = dataSet == null || dataSet.isEmpty()
        if (!isEmpty) {
            adapter.addAll(dataSet!!)
        }

        if (adapter.itemCount == 0) {
            onEmpty()
        } else {
            onHasData()
        }

        // A refresh notifies even with no rows, so a cleared adapter reaches the screen; an empty
        // later page changes nothing and onDataChanged is not called.
        if (!isEmpty || refresh) {
            adapter.notifyDataSetChanged()

            onDataChanged()
        }

        if (hasMore) {
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * 数据集发生变化
     */
    protected abstract fun onDataChanged()

    /**
     * 列表中有数据
     */
    protected abstract fun onHasData()

    /**
     * 列表中没有数据
     */
    protected abstract fun onEmpty()

}

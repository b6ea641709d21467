/*
 * Applies one page to a BaseListAdapter. A first page replaces the rows and later pages append.
 * The refresh spinner and load-more state are then settled, and the subclass hooks report whether
 * the list is empty.
 */
package com.bralavia.component.page

import com.miretor.stl.adapter.BaseAdapterHelper
import com.miretor.stl.adapter.BaseListAdapter
import com.miretor.stl.pullrefresh.api.RefreshLayout

abstract class PagedAdapterCallback<T> protected constructor(
        private val refreshLayout: RefreshLayout,
        private val adapter: BaseListAdapter<T, BaseAdapterHelper>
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

        // Emptiness is judged on all rows held, not on this page: an empty page 3 after 20 rows
        // still calls onHasData, but skips the notify and onDataChanged.
        if (adapter.count == 0) {
            onEmpty()
        } else {
            onHasData()
        }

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

/*
 * Applies one page to a DataSet view adapter: pages numbered 1 or less clear it and stop the
 * refresh spinner, later pages append, and getSize() decides between onEmpty and onHasData.
 */
package com.bralavia.component.page

import com.miretor.stl.pullrefresh.api.RefreshLayout
import com.bralavia.view.adapter.DataSet

abstract class PagedViewCallback<T> protected constructor(
        private val refreshLayout: RefreshLayout,
        private val adapter: DataSet<T>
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

        if (adapter.getSize() == 0) {
            onEmpty()
        } else {
            onHasData()
        }

        if (!isEmpty || refresh) {
            adapter.notifyDataSetChanged()

            onDataChanged()
        }

        // hasMore only chooses how load-more ends; with false the layout is told no more data
        // follows.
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

/*
 * Feeds one page of a PagedList into a list adapter, a recycler adapter or a DataSet, and drives
 * the PullRefreshLayout's refresh and load-more state, reporting back through
 * OnRefreshControlListener. Each of the three entry points first handles a missing or empty page
 * itself. It then hands a non-empty page to an anonymous subclass of the matching paged callback,
 * whose hooks turn the result into the next page number and the empty flag. The caller owns the
 * page counter and learns the next page only through onPageNumberChanged.
 */
package com.bralavia.component.page

import com.miretor.stl.adapter.BaseListAdapter
import com.miretor.stl.adapter.BaseRecyclerAdapter
import com.miretor.stl.adapter.BaseAdapterHelper
import com.miretor.stl.adapter.ViewHolderHelper
import com.miretor.stl.pullrefresh.PullRefreshLayout
import com.bralavia.view.adapter.DataSet

object PageLoader {

    @JvmStatic
    fun <T> loadPagedAdapterList(pullRefreshLayout: PullRefreshLayout, pageNumber: Int, list: PagedList<T>?, adapter: BaseListAdapter<T, BaseAdapterHelper>,
                                 listener: OnRefreshControlListener) {

        // A null PagedList, a null list and an empty list all count as no data. On page 1 the
        // adapter is cleared, load-more is switched off, the empty state is shown and the refresh
        // spinner stops; on any later page the rows already shown stay. Either way load-more ends
        // as having no more data, and onPageNumberChanged is not called, so the caller's counter
        // stays where it was.
        val t = list?.list
        if (list == null || t == null || t.isEmpty()) {
            if (pageNumber == 1) {
                adapter.clear()

                pullRefreshLayout.setEnableLoadMore(false)
                listener.onEmptyStateChanged(true)
                pullRefreshLayout.finishRefresh()
            }

            pullRefreshLayout.finishLoadMoreWithNoMoreData()
            return
        }

        object : PagedAdapterCallback<T>(pullRefreshLayout, adapter) {
            override fun onDataChanged() {
                // Reached for every page that gets this far, since only non-empty pages do;
                // loading page 2 reports 3, the next page to ask for.
                listener.onPageNumberChanged(pageNumber + 1)
            }

            override fun onHasData() {
                pullRefreshLayout.setEnableLoadMore(true)
                listener.onEmptyStateChanged(false)
            }

            override fun onEmpty() {
                pullRefreshLayout.setEnableLoadMore(false)
                listener.onEmptyStateChanged(true)
            }
        }.onPageResult(list.hasNext, pageNumber, list.list)
    }

    @JvmStatic
    fun <T> loadRecyclerAdapterList(pullRefreshLayout: PullRefreshLayout, pageNumber: Int, list: PagedList<T>?, adapter: BaseRecyclerAdapter<T, ViewHolderHelper>,
                                    listener: OnRefreshControlListener) {

        val t = list?.list
        if (list == null || t == null || t.isEmpty()) {
            if (pageNumber == 1) {
                adapter.clear()

                pullRefreshLayout.setEnableLoadMore(false)
                listener.onEmptyStateChanged(true)
                pullRefreshLayout.finishRefresh()
            }

            pullRefreshLayout.finishLoadMoreWithNoMoreData()
            return
        }

        // Same flow as the list-adapter version; only the adapter type differs.
        object : PagedRecyclerCallback<T>(pullRefreshLayout, adapter) {
            override fun onDataChanged() {
                listener.onPageNumberChanged(pageNumber + 1)
            }

            override fun onHasData() {
                pullRefreshLayout.setEnableLoadMore(true)
                listener.onEmptyStateChanged(false)
            }

            override fun onEmpty() {
                pullRefreshLayout.setEnableLoadMore(false)
                listener.onEmptyStateChanged(true)
            }
        }.onPageResult(list.hasNext, pageNumber, list.list)
    }

    @JvmStatic
    fun <T> loadViewAdapterList(pullRefreshLayout: PullRefreshLayout, pageNumber: Int, list: PagedList<T>?, adapter: DataSet<T>,
                                listener: OnRefreshControlListener) {

        val t = list?.list
        if (list == null || t == null || t.isEmpty()) {
            if (pageNumber == 1) {
                adapter.clear()

                pullRefreshLayout.setEnableLoadMore(false)
                listener.onEmptyStateChanged(true)
                pullRefreshLayout.finishRefresh()
            }

            pullRefreshLayout.finishLoadMoreWithNoMoreData()
            return
        }

        object : PagedViewCallback<T>(pullRefreshLayout, adapter) {
            override fun onDataChanged() {
                listener.onPageNumberChanged(pageNumber + 1)
            }

            override fun onHasData() {
                pullRefreshLayout.setEnableLoadMore(true)
                listener.onEmptyStateChanged(false)
            }

            override fun onEmpty() {
                pullRefreshLayout.setEnableLoadMore(false)
                listener.onEmptyStateChanged(true)
            }
        }.onPageResult(list.hasNext, pageNumber, list.list)
    }

    interface OnRefreshControlListener {

        fun onPageNumberChanged(pageNumber: Int)

        fun onEmptyStateChanged(toggle: Boolean)

    }

}

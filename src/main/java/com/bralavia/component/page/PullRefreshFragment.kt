/*
 * Base fragment for a paged list inside a pull-to-refresh layout, with an empty view and a
 * back-to-top button. Pulling down resets to page 1 and calls loadPage, and reaching the bottom
 * calls loadMore with the stored pageNumber. The subclass hands each PagedList to one of the
 * load*List methods, which end the loading layer and route the page through PageLoader. PageLoader
 * then writes the next page number back into pageNumber and toggles the empty container. Error and
 * failure events from the view model end load-more and the loading layer.
 */
package com.bralavia.component.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.miretor.btl.common.ErrorInfo
import com.miretor.stl.adapter.BaseAdapterHelper
import com.miretor.stl.adapter.BaseListAdapter
import com.miretor.stl.adapter.BaseRecyclerAdapter
import com.miretor.stl.adapter.ViewHolderHelper
import com.miretor.stl.pullrefresh.PullRefreshLayout
import com.miretor.stl.pullrefresh.api.RefreshLayout
import com.miretor.stl.pullrefresh.listener.OnRefreshLoadMoreListener
import com.miretor.stl.ui.listener.ThrottledClickListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.bralavia.component.base.R
import com.bralavia.component.page.config.PageManager
import com.bralavia.view.adapter.DataSet

/**
 * 分页加载、下拉刷新的 Fragment
 * 布局文件必须包含 Id 为 `R.id.pull_refresh_view` 的 [PullRefreshLayout]
 */
abstract class PullRefreshFragment<VM : BizViewModel> : BaseFragment<VM>() {

    protected lateinit var pullRefreshLayout: PullRefreshLayout

    protected lateinit var emptyContainer: RelativeLayout

    protected lateinit var mBackTop: FloatingActionButton

    /**
     * Holds the next page to request: 1 before anything loads, then one past the last page shown,
     * e.g. 2 after the first page arrives.
     */
    @JvmField
    var pageNumber = 1

    /**
     * True until a load-more starts; while true, the next PagedList handled is treated as page 1,
     * so the first automatic load and each pull-down replace the list.
     */
    protected var autoRefresh = true

    override fun getLayoutId(): Int {
        return R.layout.layout_common_pull_refresh
    }

    /**
     * 获取列表布局
     *
     * @return 布局文件的 ResId
     */
    protected abstract fun getListLayoutId(): Int

    protected abstract fun getEmptyLayoutId(): Int

    protected lateinit var emptyHintText: TextView

    override fun bindView(rootView: View) {
        emptyContainer = findViewById(R.id.empty_container) as RelativeLayout
        pullRefreshLayout = findViewById(R.id.pull_refresh_view) as PullRefreshLayout

        // Inflated without a parent and added as the refresh layout's content, so the subclass's
        // list sits inside the pull-to-refresh container.
        val listLayout = layoutInflater.inflate(getListLayoutId(), null, false)
        pullRefreshLayout.addView(listLayout)

        pullRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(iRefreshLayout: RefreshLayout) {
                // Set before loadPage so the result is handled as page 1 even if a load-more ran
                // before.
                autoRefresh = true
                pageNumber = 1
                loadPage(pageNumber)
            }

            override fun onLoadMore(iRefreshLayout: RefreshLayout) {
                // pageNumber already points one past the last page shown, so it is passed as is.
                autoRefresh = false
                loadMore(pageNumber)
            }
        })

        mBackTop = findViewById(R.id.fa_go_top) as FloatingActionButton
        // Needs emptyContainer, bound above, to be set first.
        refreshEmptyView()

        mBackTop.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View) {
                hideBackTop()
            }
        })
        mBackTop.hide()
    }

    /**
     * 下拉刷新时加载第一页
     *
     * @param pageNumber 当前页面号（页码）
     */
    protected abstract fun loadPage(pageNumber: Int)

    /**
     * 滑动到底部时自动加载下一页
     *
     * @param pageNumber 当前页面号（页码）
     */
    protected abstract fun loadMore(pageNumber: Int)

    /** Whether this fragment's view has been created. */
    private var viewCreated = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setUserVisibleHint can arrive before the view exists; this flag makes updateLoadingState
        // wait, and it is rerun here once the view is created.
        viewCreated = true
        updateLoadingState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        updateLoadingState()
    }

    /**
     * As BizFragment: the page the user sees (its tab) tells its view model showLoading(), where
     * the view models start their first load; a page left tells it hideLoading().
     */
    private fun updateLoadingState() {
        val viewModel = getViewModel()
        if (viewCreated && viewModel != null) {
            if (userVisibleHint) viewModel.showLoading() else viewModel.hideLoading()
        }
    }

    override fun initView(rootView: View, bundle: Bundle?) {
        // The loading state stays up until the first page is handled: the page's own loading
        // layer, so a tab not shown puts nothing over the one the user sees.
        getPageController()?.showStateMessage(1, "加载中...")
    }

    /** A page (rows, empty or an error) is handled: the loading layer goes. */
    private fun endLoading() {
        getPageController()?.showRetry()
    }

    override fun observeViewModel() {
        // Only a true value stops the refresh spinner; false or null is ignored.
        requireViewModel().messageHost.refreshComplete.observe(this, object : Observer<Boolean> {
            override fun onChanged(refreshing: Boolean?) {
                if (refreshing != null && refreshing) {
                    pullRefreshLayout.finishRefresh()
                }
            }
        })
        requireViewModel().messageHost.errorEvent.observe(this, object : Observer<ErrorInfo> {
            override fun onChanged(errorInfo: ErrorInfo?) {
                // 出错时结束加载
                pullRefreshLayout.finishLoadMore(false)
                endLoading()
            }
        })
        requireViewModel().messageHost.failureEvent.observe(this, object : Observer<ErrorInfo> {
            override fun onChanged(errorInfo: ErrorInfo?) {
                // 出错时结束加载
                pullRefreshLayout.finishLoadMore(false)
                endLoading()
            }
        })
    }

    protected fun <T> loadPagedAdapterList(list: PagedList<T>?, adapter: BaseListAdapter<T, BaseAdapterHelper>) {
        endLoading()
        // After a pull-down, the stored page number is replaced by 1 so PageLoader clears the
        // adapter; after a load-more the stored number is used.
        if (autoRefresh) {
            pageNumber = 1
        }

        PageLoader.loadPagedAdapterList(pullRefreshLayout, pageNumber, list, adapter, object : PageLoader.OnRefreshControlListener {
            override fun onPageNumberChanged(pageNumber: Int) {
                this@PullRefreshFragment.pageNumber = pageNumber
            }

            override fun onEmptyStateChanged(toggle: Boolean) {
                setEmptyVisible(toggle)
            }
        })
    }

    protected fun <T> loadRecyclerAdapterList(list: PagedList<T>?, adapter: BaseRecyclerAdapter<T, ViewHolderHelper>) {
        endLoading()
        if (autoRefresh) {
            pageNumber = 1
        }

        PageLoader.loadRecyclerAdapterList(pullRefreshLayout, pageNumber, list, adapter, object : PageLoader.OnRefreshControlListener {
            override fun onPageNumberChanged(pageNumber: Int) {
                this@PullRefreshFragment.pageNumber = pageNumber
            }

            override fun onEmptyStateChanged(toggle: Boolean) {
                setEmptyVisible(toggle)
            }
        })
    }

    protected fun <T> loadViewAdapterList(list: PagedList<T>?, adapter: DataSet<T>) {
        endLoading()
        if (autoRefresh) {
            pageNumber = 1
        }

        PageLoader.loadViewAdapterList(pullRefreshLayout, pageNumber, list, adapter, object : PageLoader.OnRefreshControlListener {
            override fun onPageNumberChanged(pageNumber: Int) {
                this@PullRefreshFragment.pageNumber = pageNumber
            }

            override fun onEmptyStateChanged(toggle: Boolean) {
                setEmptyVisible(toggle)
            }
        })
    }

    /**
     * true shows the empty container and false hides it; PageLoader passes true when the adapter
     * holds no rows.
     */
    protected fun setEmptyVisible(loading: Boolean) {
        emptyContainer.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun refreshEmptyView() {
        // Old empty views are removed so repeated calls don't stack layouts.
        emptyContainer.removeAllViews()
        val emptyLayout: View
        // An id of 0 or below picks the shared no-data layout with PageManager's icon and binds
        // emptyHintText; with a custom layout emptyHintText stays unassigned, and reading it
        // throws.
        if (getEmptyLayoutId() <= 0) {
            emptyLayout = layoutInflater.inflate(R.layout.view_no_data, emptyContainer, false)
            emptyLayout.findViewById<ImageView>(R.id.iv_empty_icon).setImageResource(PageManager.instance.emptyIcon)
            emptyHintText = emptyLayout.findViewById(R.id.txt_empty_hint)
        } else {
            emptyLayout = layoutInflater.inflate(getEmptyLayoutId(), emptyContainer, false)
        }
        emptyContainer.addView(emptyLayout)
    }

    open fun hideBackTop() {
        mBackTop.hide()
    }
}

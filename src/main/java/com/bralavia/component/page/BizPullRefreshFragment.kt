/*
 * Builds a paged list screen around a pull-refresh layout: bindView inflates the subclass content
 * into the refresh layout, sends pull-down to loadData and pull-up to loadMoreData, and fills the
 * empty container. pageNo is the shared page cursor; pull-down resets it to 1, and the loadPaged,
 * loadRecycler and loadView helpers pass it to PageLoader, which reports the new page number and
 * the empty state back through a listener. observeViewModel ends the refresh and load-more
 * animations on view-model signals, so bindView must have set the refresh layout before any signal
 * arrives.
 */
package com.bralavia.component.page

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
import com.bralavia.component.base.R
import com.bralavia.component.page.config.PageManager
import com.bralavia.view.adapter.DataSet

/**
 * 带下拉刷新、上拉加载和空布局的基础页面
 */
abstract class BizPullRefreshFragment<VM : BizViewModel> : BaseActivity<VM>() {
    /** 刷新布局 */
    protected lateinit var mPullRefreshLayout: PullRefreshLayout

    /** 空布局容器 */
    protected lateinit var emptyContainer: RelativeLayout

    /** 空数据提示文本视图 */
    protected var emptyHintView: TextView? = null


    /**
     * Starts at 1; onRefresh resets it to 1 and the PageLoader callbacks overwrite it after each
     * load.
     */
    var pageNo: Int = 1
    override fun getLayoutId(): Int {
        return R.layout.layout_common_pull_refresh
    }

    override fun bindView(rootView: View) {
        // Both lateinit fields are set here, and reading them before bindView throws
        // UninitializedPropertyAccessException.
        emptyContainer = findViewById(R.id.empty_container)
        mPullRefreshLayout = findViewById(R.id.pull_refresh_view)

        // Inflated without a parent; setRefreshContent places it inside the refresh layout.
        val contentView = layoutInflater.inflate(getContentLayoutId(), null, false)
        mPullRefreshLayout.setRefreshContent(contentView)

        //处理下拉刷新,上加载
        mPullRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(iRefreshLayout: RefreshLayout) {
                // Reset before loadData so both the subclass and the later loadPaged, loadRecycler
                // or loadView call see page 1.
                pageNo = 1
                loadData(pageNo)
            }

            override fun onLoadMore(iRefreshLayout: RefreshLayout) {
                // Passes the current pageNo unchanged; it moves on only through
                // onPageNumberChanged from the PageLoader helpers.
                loadMoreData(pageNo)
            }

        })

        //处理空布局的显示隐藏
        initEmptyView()
    }

    /**
     * 子类需要去实现该方法
     */
    protected abstract fun loadMoreData(pageNo: Int)

    /**
     * 子类需要去实现该方法
     */
    protected abstract fun loadData(pageNo: Int)

    /**
     * 子类需要去实现该方法
     * 处理数据展示的逻辑
     */
    protected abstract fun getContentLayoutId(): Int

    protected abstract fun getEmptyLayoutId(): Int

    override fun observeViewModel() {
        requireViewModel().messageHost.refreshComplete
            .observe(this, Observer<Boolean> { b ->
                if (b == true) {
                    // Only true ends the refresh normally; the failure and error signals below end
                    // both refresh and load-more with a failed result.
                    mPullRefreshLayout.finishRefresh()
                }
            })
        requireViewModel().messageHost.failureEvent
            .observe(this, Observer<ErrorInfo> {
                //加载出错，结束刷新
                mPullRefreshLayout.finishRefresh(false)
                mPullRefreshLayout.finishLoadMore(false)
            })
        requireViewModel().messageHost.errorEvent
            .observe(this, Observer<ErrorInfo> {
                //加载出错，结束刷新
                mPullRefreshLayout.finishRefresh(false)
                mPullRefreshLayout.finishLoadMore(false)
            })
    }

    /**
     * 加载PagedList<T>里面的分页数据
     *
     * @param data      后台返回的数据
     * @param adapter   Adapter实现了DataSet<T>
     * @param <T>       对应的Java对象
     */
    protected fun <T> loadPaged(
        data: PagedList<T>?,
        adapter: DataSet<T>
    ): Unit {
        // PageLoader gets the current pageNo and writes the new value back through
        // onPageNumberChanged, while onEmptyStateChanged toggles the empty container.
        PageLoader.loadViewAdapterList(
            mPullRefreshLayout,
            pageNo,
            data,
            adapter,
            object : PageLoader.OnRefreshControlListener {
                override fun onPageNumberChanged(pageNo: Int) {
                    this@BizPullRefreshFragment.pageNo = pageNo
                }

                override fun onEmptyStateChanged(showEmptyView: Boolean) {
                    setEmptyVisible(showEmptyView)
                }

            }
        )
    }

    /**
     * 加载PagedList<T>里面的分页数据
     *
     * @param data      后台返回的数据
     * @param adapter   Adapter实现了BaseRecyclerAdapter<T>
     * @param <T>       对应的Java对象
     */
    protected fun <T> loadRecycler(
        data: PagedList<T>?,
        adapter: BaseRecyclerAdapter<T, ViewHolderHelper>
    ) {
        // Same flow as loadPaged, for a BaseRecyclerAdapter.
        PageLoader.loadRecyclerAdapterList(
            mPullRefreshLayout,
            pageNo,
            data,
            adapter,
            object : PageLoader.OnRefreshControlListener {
                override fun onPageNumberChanged(pageNo: Int) {
                    this@BizPullRefreshFragment.pageNo = pageNo
                }

                override fun onEmptyStateChanged(showEmptyView: Boolean) {
                    setEmptyVisible(showEmptyView)
                }

            }
        )
    }

    /**
     * 加载PagedList<T>里面的分页数据
     *
     * @param data      后台返回的数据
     * @param adapter   Adapter实现了BaseListAdapter<T>
     * @param <T>       对应的Java对象
     */
    protected fun <T> loadView(
        data: PagedList<T>?,
        adapter: BaseListAdapter<T, BaseAdapterHelper>
    ) {
        // Same flow as loadPaged, for a BaseListAdapter.
        PageLoader.loadPagedAdapterList(
            mPullRefreshLayout,
            pageNo,
            data,
            adapter,
            object : PageLoader.OnRefreshControlListener {
                override fun onPageNumberChanged(pageNo: Int) {
                    this@BizPullRefreshFragment.pageNo = pageNo
                }

                override fun onEmptyStateChanged(showEmptyView: Boolean) {
                    setEmptyVisible(showEmptyView)
                }

            }
        )
    }

    /**
     * 设置空状态
     *
     * @param isVisible 状态（显示/隐藏）
     */
    protected fun setEmptyVisible(isVisible: Boolean): Unit {
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        emptyContainer.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * 初始化空视图
     * 根据配置或默认布局创建空状态视图
     */
    private fun initEmptyView(): Unit {
        // Clearing old children first keeps a repeated bindView from stacking empty views.
        emptyContainer.removeAllViews()
        val emptyView: View

        // An id of 0 or below selects the default view_no_data layout with the PageManager icon
        // and sets emptyHintView; a custom layout leaves emptyHintView unassigned.
        if (getEmptyLayoutId() <= 0) {
            emptyView =
                layoutInflater.inflate(R.layout.view_no_data, emptyContainer, false)
            val emptyIcon = emptyView
                .findViewById<ImageView>(R.id.iv_empty_icon)
            emptyIcon.setImageResource(PageManager.instance.emptyIcon)
            emptyHintView = emptyView.findViewById(R.id.txt_empty_hint)
        } else {
            // The container is passed for layout parameters but not attached, so the view is added
            // explicitly below.
            emptyView =
                layoutInflater.inflate(getEmptyLayoutId(), emptyContainer, false)
        }
        emptyContainer.addView(emptyView)
    }
}

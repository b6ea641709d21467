/*
 * Base activity for paged lists: it inflates a shared pull-to-refresh frame, puts the subclass's
 * content layout inside it and a replaceable empty view beside it. Pull-down calls onRefresh(1)
 * and pull-up calls onLoadMore with the current pageIndex, and each records in resetPage which of
 * the two is in flight. The subclass fetches the data and passes the result to loadPage, which
 * reads resetPage, rewinds or advances pageIndex through a PageLoader and toggles the empty view.
 * View-model events can start a refresh, or end a refresh or load-more as failed.
 */
package com.bralavia.component.page;

import android.arch.lifecycle.Observer;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.miretor.btl.model.ResultInfo;
import com.miretor.stl.ui.pullrefresh.PullRefreshLayout;
import com.miretor.stl.ui.pullrefresh.api.RefreshLayout;
import com.miretor.stl.ui.pullrefresh.listener.OnRefreshLoadMoreListener;
import com.bralavia.view.adapter.DataAdapter;

/**
 * @Description: 带下拉刷新功能的Activity
 */

public abstract class BizPullRefreshActivity<VM extends BizViewModel> extends BizActivity<VM> {

    protected PullRefreshLayout pullRefreshLayout;
    protected RelativeLayout emptyContainer;

    /**
     * Next page to request on load-more; loadPage sets it back to 1 after a refresh, and the
     * PageLoader's onNextPage callback advances it.
     */
    protected int pageIndex = 1;
    /**
     * True while the latest request is a pull-down refresh and false for load-more; loadPage reads
     * it to decide whether pageIndex goes back to 1.
     */
    protected boolean resetPage = true;

    @Override
    public int getLayoutId() {
        return R.layout.layout_common_pull_refresh;
    }

    @Override
    @CallSuper
    public void bindView(View view) {
        emptyContainer = findViewById(R.id.empty_container);
        pullRefreshLayout =  findViewById(R.id.pull_refresh_view);

        // The content layout id comes from observeResult(); it is inflated without a parent and
        // handed to the refresh layout as its content.
        View contentView = getLayoutInflater().inflate(observeResult(), null, false);
        pullRefreshLayout.setRefreshContent(contentView);

        pullRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                resetPage = true;
                BizPullRefreshActivity.this.onRefresh(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                resetPage = false;
                BizPullRefreshActivity.this.onLoadMore(pageIndex);
            }
        });
        // Runs last because it fills emptyContainer, which must already have been found above.
        stopShakeDetection();
    }

    @Override
    @CallSuper
    public void observeViewModel() {
        getViewModel().getUiEvents().refreshEvents.autoRefresh.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean refresh) {
                // A null or false value is ignored, so posting false cancels nothing.
                if (refresh != null && refresh) {
                    pullRefreshLayout.autoRefresh();
                }
            }
        });
        getViewModel().getUiEvents().refreshEvents.refreshFailed.observe(this, new Observer<ResultInfo>() {
            @Override
            public void onChanged(@Nullable ResultInfo result) {
                // The ResultInfo is not read; any failure just ends the refresh indicator in its
                // failed state, and the load-more observer below does the same for the footer.
                pullRefreshLayout.finishRefresh(false);
            }
        });
        getViewModel().getUiEvents().refreshEvents.loadFailed.observe(this, new Observer<ResultInfo>() {
            @Override
            public void onChanged(@Nullable ResultInfo result) {
                pullRefreshLayout.finishLoadMore(false);
            }
        });
    }

    /**
     * 刷新监听
     */
    protected abstract void onRefresh(int pageIndex);

    /**
     * 加载更多监听
     */
    protected abstract void onLoadMore(int pageIndex);

    /**
     * 绑定内容布局
     */
    protected abstract int observeResult();

    /**
     * 绑定空白页面
     */
    protected abstract int getEmptyLayoutId();

    /**
     * 加载分页数据
     *
     * @param pageData 分页数据
     * @param listener 监听器
     */
    protected <T> void loadPage(PageData<T> pageData, DataAdapter<T> listener) {
        // Null page data shows the empty view and skips paging, leaving pageIndex unchanged.
        if (pageData == null) {
            setEmptyVisible(true);
            return;
        }
        if (resetPage) {
            pageIndex = 1;
        }

        // Example: after a refresh resetPage is true, so pageIndex becomes 1 and page 1 is loaded;
        // if the loader then calls onNextPage, pageIndex is 2 and the next pull-up asks for page
        // 2.
        new PageLoader<T>(pullRefreshLayout, listener) {

            @Override
            protected void onNextPage() {
                pageIndex++;
            }

            @Override
            protected void onHasData() {
                setEmptyVisible(false);
            }

            @Override
            protected void onNoData() {
                setEmptyVisible(true);
            }
        }.load(pageData.data, pageIndex, pageData.total);
    }

    /**
     * 显示或隐藏空白界面
     */
    protected void setEmptyVisible(boolean visible) {
        emptyContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化空白页面，未指定布局时使用默认布局
     */
    public void stopShakeDetection() {
        // Clears any earlier empty view first so repeated calls don't stack views; a layout id of
        // 0 or less from getEmptyLayoutId() falls back to view_no_data.
        emptyContainer.removeAllViews();
        int layoutRes = this.getEmptyLayoutId();
        layoutRes = layoutRes <= 0 ? R.layout.view_no_data : layoutRes;
        View emptyView = getLayoutInflater().inflate(layoutRes, emptyContainer, false);
        emptyContainer.addView(emptyView);
    }
}

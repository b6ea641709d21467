/*
 * Fragment form of the pull-to-refresh page: the shared frame holds the layout from
 * getItemLayoutId() as its content and an empty view built from observeResult(). Pull-down sets
 * resetPage and calls onRefresh(1); pull-up clears it and calls onLoadMore(pageIndex). The
 * subclass passes the fetched data to loadPage, which resets or advances pageIndex through a
 * PageLoader and shows or hides the empty view. View-model events trigger an automatic refresh, or
 * end a refresh or load-more as failed.
 */
package com.bralavia.component.page;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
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
 * @Description: 带下拉刷新功能的Fragment
 */
public abstract class BizPullRefreshFragment<VM extends BizViewModel> extends BizFragment<VM> {

    protected PullRefreshLayout pullRefreshLayout;
    protected RelativeLayout emptyContainer;

    /**
     * Page number sent with the next load-more; loadPage sets it back to 1 after a refresh, and
     * the loader's onNextPage callback increments it.
     */
    protected int pageIndex = 1;
    /**
     * Records whether the request in flight came from pull-down (true) or pull-up (false), so
     * loadPage knows whether the incoming data starts over at page 1.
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
        pullRefreshLayout = findViewById(R.id.pull_refresh_view);

        View contentView = getLayoutInflater().inflate(getItemLayoutId(), null, false);
        // The inflated content is added as a plain child of the refresh layout.
        pullRefreshLayout.addView(contentView);
        pullRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                resetPage = true;
                BizPullRefreshFragment.this.onRefresh(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                resetPage = false;
                BizPullRefreshFragment.this.onLoadMore(pageIndex);
            }
        });
        // Needs emptyContainer, so it must stay after the findViewById calls above.
        initEmptyView();
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // Shows the content state as soon as the view is ready; an empty list is shown through
        // emptyContainer, not through the page state.
        getPageState().showContent();
    }

    @Override
    @CallSuper
    public void observeViewModel() {
        getViewModel().getUiEvents().refreshEvents.autoRefresh.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean refresh) {
                // Only a non-null true starts the refresh animation; null or false is ignored.
                if (refresh != null && refresh) {
                    pullRefreshLayout.autoRefresh();
                }
            }
        });
        getViewModel().getUiEvents().refreshEvents.refreshFailed.observe(this, new Observer<ResultInfo>() {
            @Override
            public void onChanged(@Nullable ResultInfo result) {
                // Both failure observers ignore the ResultInfo and just close the running
                // indicator as failed.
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
    protected abstract int getItemLayoutId();

    /**
     * 绑定空白页面
     */
    protected abstract int observeResult();

    /**
     * 加载分页数据
     *
     * @param pageData 分页数据
     * @param listener 监听器
     */
    protected <T> void loadPage(PageData<T> pageData, DataAdapter<T> listener) {
        if (pageData == null) {
            setEmptyVisible(true);
            return;
        }
        // Load-more keeps the current pageIndex; only a refresh rewinds it.
        if (resetPage) {
            pageIndex = 1;
        }

        // Example: a load-more with pageIndex 3 passes 3, the data and the total to load; if the
        // loader calls onNextPage, the following pull-up asks for 4, while onHasData and onNoData
        // toggle the empty view.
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
     * 设置可复用的空列表状态页，布局由{@link BizPullRefreshFragment#observeResult()}提供
     */
    public void initEmptyView() {
        // Removes the old children first, so calling this twice leaves one empty view;
        // observeResult() values of 0 or below select the default view_no_data layout.
        emptyContainer.removeAllViews();
        int layoutRes = this.observeResult();
        layoutRes = layoutRes <= 0 ? R.layout.view_no_data : layoutRes;
        View emptyView = getLayoutInflater().inflate(layoutRes, emptyContainer, false);
        emptyContainer.addView(emptyView);
    }
}

/*
 * Shows a home tab's templated list in a RecyclerView inside a pull-refresh layout, driven by a
 * BaseTemplateViewModel. Pull-to-refresh resets pageIndex to 1 and requests that page, and
 * load-more requests the current pageIndex. When a fetched page arrives, it replaces the adapter
 * items if pageIndex is 1 and appends them otherwise, and pageIndex advances while more pages
 * exist. A cached list always replaces the items. Subclasses supply the tab index and may hook
 * pull progress, idle and pull-down states.
 */
package com.bralavia.ghs.home.tab.base;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.stl.pullrefresh.PullRefreshLayout;
import com.miretor.stl.pullrefresh.api.RefreshHeader;
import com.miretor.stl.pullrefresh.api.RefreshLayout;
import com.miretor.stl.pullrefresh.constant.RefreshState;
import com.miretor.stl.pullrefresh.listener.SimplePullListener;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.templete.TemplateAdapter;
import com.bralavia.ghs.templete.model.TemplateModel;

import java.util.List;

/**
 * 主页的列表
 * 仅作为最外层的列表展示管理
 * 具体的页面控制交给子类实现
 */
public abstract class HomeListFragment<VM extends BaseTemplateViewModel> extends HomeBaseFragment<VM> {

    protected PullRefreshLayout refreshLayout;

    protected RecyclerView recyclerView;

    private TemplateAdapter adapter;
    /**
     * The next page to request. It starts at 1, is reset to 1 by refresh and by every
     * loading-state change, and grows by one after each page that reports hasNext. Example: page 1
     * with hasNext moves it to 2, so the next load-more fetches page 2 and appends it.
     */
    private int pageIndex = 1;

    @Override
    public void bindView(View rootView) {
        refreshLayout = findViewById(R.id.home_pull_refresh);
        recyclerView = findViewById(R.id.home_recycler_list);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // Tab 0 gets no search button, while any other tab opens search with its own index; for
        // example, tab 2 opens "search/show?tabIndex=2".
        if (getTabIndex() > 0) {
            getStatusLayout().setButtonClick(R.drawable.ic_tab_bar_search, new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    Navigator.open("search/show?tabIndex=" + getTabIndex());
                }
            });
            // The title bar starts with its right menus hidden.
            getStatusLayout().setRetryVisible(true);
        }

        // 设置适配器
        adapter = new TemplateAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // 设置列表布局样式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout.setPullListener(new SimplePullListener() {
            @Override
            public void onStateChanged(
                    RefreshLayout refreshLayout,
                    RefreshState oldState,
                    RefreshState newState) {
                super.onStateChanged(refreshLayout, oldState, newState);
                // Only PullDownToRefresh and None are forwarded, to the overridable hooks at the
                // end of the class.
                if (newState == RefreshState.PullDownToRefresh) {
                    onPullDownToRefresh();
                } else if (newState == RefreshState.None) {
                    onRefreshIdle();
                }
            }

            @Override
            public void onHeaderMoving(
                    RefreshHeader header,
                    boolean toRefresh,
                    float progress,
                    int offset,
                    int headerHeight,
                    int extendHeight) {
                super.onHeaderMoving(header, toRefresh, progress, offset, headerHeight, extendHeight);

                HomeListFragment.this.onPullProgress(header, toRefresh, progress, offset, headerHeight, extendHeight);

            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // 加载更多
                getViewModel().loadPage(pageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // 刷新数据
                pageIndex = 1;
                // pageIndex is already 1 when this result arrives, so the observer replaces the
                // list rather than appending to it.
                getViewModel().loadPage(pageIndex);
            }
        });
    }

    @Override
    public void observeViewModel() {
        // 页面数据变化
        getViewModel().pagedLiveData.observe(this, new Observer<PagedList<TemplateModel>>() {
            @Override
            public void onChanged(PagedList<TemplateModel> data) {
                if (data == null) {
                    return;
                }
                // pageIndex still holds the page just requested here, because it advances only
                // after this check.
                if (pageIndex == 1) {
                    adapter.replaceAll(data.list);
                } else {
                    adapter.appendItems(data.list);
                }
                if (data.hasNext) {
                    pageIndex++;
                }
                // Without hasNext the footer is marked as having no more data, and pageIndex stays
                // on the last page.
                if (data.hasNext) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        // 缓存数据变化
        getViewModel().listLiveData.observe(this, new Observer<List<TemplateModel>>() {
            @Override
            public void onChanged(List<TemplateModel> data) {
                // Cached items are treated as a complete list: they replace the adapter contents
                // and the footer is marked as having no more data.
                adapter.replaceAll(data);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        getViewModel().getLoadingState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loadingVisible) {
                // The value is ignored; any loading-state change, whether shown or hidden, sets
                // the next request back to page 1.
                pageIndex = 1;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onDetach in onPause, so the adapter is attached only while the fragment is
        // resumed.
        adapter.onAttach(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.onDetach(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called once during destruction, after the base class has run its own onDestroy.
        adapter.countData();
    }

    @Override
    public PullRefreshLayout getPullRefreshLayout() {
        return refreshLayout;
    }

    /**
     * This tab's index among the home tabs: 0 suppresses the search button, and any other value is
     * passed to the search route.
     */
    protected abstract int getTabIndex();

    /**
     * Receives every header movement from the pull listener and does nothing by default.
     */
    protected void onPullProgress(
            RefreshHeader header,
            boolean toRefresh,
            float progress,
            int offset,
            int headerHeight,
            int extendHeight) {

    }

    /**
     * Called when the refresh state returns to None.
     */
    protected void onRefreshIdle() {

    }

    /**
     * Called when the refresh state becomes PullDownToRefresh.
     */
    protected void onPullDownToRefresh() {}
}

/*
 * Shared fragment for home tabs that show a pull-to-refresh list of TemplateItem cards backed by a
 * BaseTemplateViewModel. bindView must run before initView, because initView uses the bound
 * refresh layout and RecyclerView, and subclasses call super for both. Pull-to-refresh and
 * load-more ask the view model for the page number held in pageIndex. The pageLiveData observer
 * then replaces or appends the adapter data and advances that index. Cached lists arrive through
 * listLiveData, error and state events close the refresh and turn off load-more, and the adapter
 * follows the fragment's resume, pause and destroy.
 */
package com.bralavia.biz.home.base;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miretor.btl.state.PageEvent;
import com.miretor.stl.ui.click.OnSingleClickListener;
import com.miretor.stl.ui.pullrefresh.PullRefreshLayout;
import com.miretor.stl.ui.pullrefresh.api.RefreshHeader;
import com.miretor.stl.ui.pullrefresh.api.RefreshLayout;
import com.miretor.stl.ui.pullrefresh.constant.RefreshState;
import com.miretor.stl.ui.pullrefresh.listener.OnRefreshLoadMoreListener;
import com.miretor.stl.ui.pullrefresh.listener.SimpleRefreshListener;
import com.bralavia.biz.home.R;
import com.bralavia.biz.home.data.model.TemplateItem;
import com.bralavia.biz.home.templete.TemplateAdapter;
import com.bralavia.component.page.PageData;
import com.bralavia.component.router.Navigator;

import java.util.List;

public abstract class BaseTemplateFragment<VM extends BaseTemplateViewModel> extends BaseIndexFragment<VM> {

    protected RecyclerView recyclerView;
    private PullRefreshLayout refreshLayout;

    private TemplateAdapter adapter;
    /**
     * Next page to request. A value of 1 means the next result replaces the list. It becomes 2
     * after the first page arrives and 3 after the second, and it goes back to 1 on refresh or on
     * any visibility change.
     */
    private int pageIndex = 1;

    /**
     * Appended to the search route opened from the title bar; a tab returning 0 opens
     * search/show?tabIndex=0.
     */
    protected abstract int getTabIndex();

    @CallSuper
    @Override
    public void bindView(View contentView) {
        refreshLayout = (PullRefreshLayout) findViewById(R.id.home_pull_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.home_rcycler_list);
    }

    @CallSuper
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        getTitleBar().addRightIcon(R.drawable.ic_search, new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Navigator.open("search/show?tabIndex=" + getTabIndex());
            }
        });

        adapter = new TemplateAdapter(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout.setOnStateChangedListener(new SimpleRefreshListener() {

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
                super.onStateChanged(refreshLayout, oldState, newState);
                // Only the start of a pull and the return to idle are passed on, through the
                // onPullDownStart and onRefreshEnd hooks.
                if (newState == RefreshState.PullDownToRefresh) {
                    onPullDownStart();
                } else if (newState == RefreshState.None) {
                    onRefreshEnd();
                }
            }

            @Override
            public void onHeaderMoving(RefreshHeader headerView, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                super.onHeaderMoving(headerView, isDragging, percent, offset, headerHeight, maxDragHeight);
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the current pageIndex as it stands; the index only advances when the
                // page result arrives.
                getViewModel().loadPage(pageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The index is reset before the request so that the arriving page replaces the
                // list instead of being appended to it.
                pageIndex = 1;
                getViewModel().loadPage(pageIndex);
            }
        });
    }

    /**
     * Empty by default. Called when the user starts pulling down; a matching hook runs when the
     * layout returns to idle.
     */
    protected void onPullDownStart() {

    }

    protected void onRefreshEnd() {

    }

    @Override
    @CallSuper
    public void observeData() {
        getViewModel().getPageModel().liveEvents.refreshFinished.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean data) {
                // A null or false value leaves the refresh running.
                if (data != null && data) {
                    refreshLayout.finishRefresh();
                }
            }
        });
        getViewModel().getPageModel().liveEvents.toastEvent.observe(this, new Observer<PageEvent>() {
            @Override
            public void onChanged(@Nullable PageEvent toastEvent) {
                // Error toasts and page state events both end the refresh and keep load-more off
                // until a page result turns it back on.
                refreshLayout.finishRefresh();
                refreshLayout.setEnableLoadMore(false);
            }
        });
        getViewModel().getPageModel().liveEvents.stateEvent.observe(this, new Observer<PageEvent>() {
            @Override
            public void onChanged(@Nullable PageEvent stateEvent) {
                refreshLayout.finishRefresh();
                refreshLayout.setEnableLoadMore(false);
            }
        });
        getViewModel().pageLiveData.observe(this, new Observer<PageData<TemplateItem>>() {
            @Override
            public void onChanged(@Nullable PageData<TemplateItem> pageData) {
                if (pageData == null) {
                    return;
                }
                // With pageIndex 1 the list is replaced, otherwise the page is appended. For
                // example, after pages 1 and 2 pageIndex is 3, so the next result is added to the
                // end.
                if (pageIndex == 1) {
                    adapter.setData(pageData.list);
                } else {
                    adapter.addData(pageData.list);
                }
                pageIndex++;
                refreshLayout.setEnableLoadMore(true);
                // Load-more is re-enabled and then finished; the last argument is true when
                // pageData.hasMore is false.
                refreshLayout.finishLoadMore(200, true, !pageData.hasMore);
            }
        });
        getViewModel().listLiveData.observe(this, new Observer<List<TemplateItem>>() {
            @Override
            public void onChanged(@Nullable List<TemplateItem> pageData) {
                // Cached items are shown first, and then the layout's automatic refresh is
                // started.
                adapter.setData(pageData);
                refreshLayout.autoRefresh();
            }
        });
        getViewModel().visibleLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean data) {
                // Showing and hiding both reset the index, so the first page result after a
                // visibility change replaces the list.
                pageIndex = 1;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is told when the page resumes, pauses and is destroyed, and it is released
        // on destroy.
        adapter.onPageResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.onPagePause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.release();
    }
}

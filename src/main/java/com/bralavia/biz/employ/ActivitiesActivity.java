/*
 * Shows a pull-to-refresh vertical list of activity items, with its title and data both coming
 * from ActivitiesViewModel. Refresh and load-more pass a page number to loadActivities. Each page
 * arrives on the activities LiveData and is passed to loadPage with the adapter. The title
 * LiveData sets the page title once initData has chosen it from the type argument.
 */
package com.bralavia.biz.employ;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralavia.biz.employ.adapter.ActivitiesAdapter;
import com.bralavia.biz.employ.data.model.ActivityItem;
import com.bralavia.component.page.BizPullRefreshActivity;
import com.bralavia.component.page.PageData;

/**
 * desc.就业活动
 */
public class ActivitiesActivity extends BizPullRefreshActivity<ActivitiesViewModel> {

    private RecyclerView activityList;
    private ActivitiesAdapter adapter;

    @Override
    protected int observeResult() {
        return R.layout.pull_refresh_common_recycleview;
    }

    @Override
    public void bindView(View rootView) {
        // Keep the base setup before looking up the recycler view: this class never assigns the
        // inherited pullRefreshLayout that initView uses.
        super.bindView(rootView);
        activityList = findViewById(R.id.pull_refresh_recycle_view);
    }

    @Override
    protected void onRefresh(int firstPage) {
        getViewModel().loadActivities(firstPage);
    }

    @Override
    protected void onLoadMore(int nextPage) {
        getViewModel().loadActivities(nextPage);
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }

    @Override
    public void initView(View contentView, @Nullable Bundle savedInstanceState) {
        activityList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ActivitiesAdapter(this);
        activityList.setAdapter(adapter);
        // The layout manager and adapter are set before autoRefresh starts loading, so pages that
        // arrive have an adapter to fill.
        pullRefreshLayout.autoRefresh();
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // The title is set only through this observer, so it follows whatever value initData puts
        // into the title LiveData.
        getViewModel().title.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                setTitle(s);
            }
        });
        getViewModel().activities.observe(this, new Observer<PageData<ActivityItem>>() {
            @Override
            public void onChanged(@Nullable PageData<ActivityItem> pageData) {
                loadPage(pageData, adapter);
            }
        });
    }
}

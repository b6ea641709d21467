/*
 * Shows one category's pages in a RecyclerView inside a pull-to-refresh layout, with pageIndex
 * shared between the pull listener and the two observers. Pull and load-more ask the view model
 * for pageIndex. The pagedData observer replaces or appends by that same index and then moves it
 * on, while refreshSignal restarts at page 1. Resume, pause and destroy are passed on to the
 * adapter.
 */
package com.bralavia.ghs.home.tab.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.stl.pullrefresh.PullRefreshLayout;
import com.miretor.stl.pullrefresh.api.RefreshLayout;
import com.miretor.stl.pullrefresh.listener.SimplePullListener;
import com.bralavia.component.page.BizFragment;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.templete.TemplateAdapter;
import com.bralavia.ghs.templete.model.TemplateModel;

/**
 * One course category: its template blocks, refreshed by pull and paged by load-more.
 */
public class CourseChildFragment extends BizFragment<CourseChildViewModel> {

    public static CourseChildFragment newInstance(String categoryId) {
        // The category id goes into the arguments, which Android keeps when it recreates the
        // fragment, unlike constructor parameters.
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        CourseChildFragment fragment = new CourseChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TemplateAdapter adapter;
    /**
     * The next page to request; set back to 1 on refresh and advanced when a page has more.
     */
    private int pageIndex = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_child;
    }

    @Override
    public void bindView(View view) {
        refreshLayout = findViewById(R.id.home_pull_refresh);
        recyclerView = findViewById(R.id.home_recycler_list);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Relies on bindView having run, since the views used here are assigned there.
        adapter = new TemplateAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setPullListener(new SimplePullListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                super.onRefresh(layout);
                pageIndex = 1;
                getViewModel().loadCourses(pageIndex);
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                super.onLoadMore(layout);
                // No reset here, because pageIndex already points one past the last page that
                // reported more. After page 1 arrives with hasNext it is 2, so load-more asks for
                // page 2.
                getViewModel().loadCourses(pageIndex);
            }
        });
    }

    @Override
    public void observeViewModel() {
        getViewModel().pagedData.observe(this, new Observer<PagedList<TemplateModel>>() {
            @Override
            public void onChanged(PagedList<TemplateModel> data) {
                // A null page is ignored, so neither finishLoadMore call runs for it.
                if (data == null) {
                    return;
                }
                // Page 1 (or the cached first page) replaces the list, later pages append.
                if (pageIndex == 1) {
                    adapter.replaceAll(data.list);
                } else {
                    adapter.appendItems(data.list);
                }
                // pageIndex moves on only after the replace-or-append check, which must see the
                // page that was requested. Page 1 arrives, replaces and makes the index 2; page 2
                // arrives, appends and makes it 3.
                if (data.hasNext) {
                    pageIndex++;
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        getViewModel().refreshSignal.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean withLoading) {
                // Without cached data the reload shows the pull header; with it the first page is
                // fetched quietly.
                pageIndex = 1;
                // Boolean.TRUE.equals treats a null signal like false, so the page loads quietly.
                if (Boolean.TRUE.equals(withLoading)) {
                    refreshLayout.autoRefresh();
                } else {
                    getViewModel().loadCourses(pageIndex);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is attached on every resume and detached on every pause, so these calls come
        // in pairs.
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
        adapter.countData();
    }

    @Override
    public PullRefreshLayout getPullRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void onContentReady() {

    }
}

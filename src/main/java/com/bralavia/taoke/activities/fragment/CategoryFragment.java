/*
 * Shows one category of 9.9 goods as a paged two-column grid. The category id travels in the
 * fragment arguments to NineCategoryViewModel, which loads pages and publishes each result through
 * goods. The observer hands every result to loadRecyclerAdapterList together with the grid
 * adapter. Refresh and load-more requests from the pull-refresh base both go to the same loadPage
 * call, differing only in the page number.
 */
package com.bralavia.taoke.activities.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.stl.ui.widget.FastScrollGridLayoutManager;
import com.bralavia.component.page.PullRefreshFragment;
import com.bralavia.taoke.R;
import com.bralavia.taoke.activities.model.Discount99Result;
import com.bralavia.taoke.base.TopicGridAdapter;

/**
 * One category tab of the 9.9 page: its goods in a two-column grid, page by page.
 */
public class CategoryFragment extends PullRefreshFragment<NineCategoryViewModel> {

    private RecyclerView recyclerView;
    private TopicGridAdapter adapter;

    public static Fragment newInstance(long categoryID) {
        Bundle args = new Bundle();
        // The key categoryId must match the one NineCategoryViewModel reads from its args.
        args.putLong("categoryId", categoryID);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getListLayoutId() {
        return R.layout.pull_refresh_common_recycleview;
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        recyclerView = findViewById(R.id.pull_refresh_recycle_view);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // The second argument gives two spans, so goods fill each row two at a time.
        recyclerView.setLayoutManager(new FastScrollGridLayoutManager(getContext(), 2));
        adapter = new TopicGridAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        getViewModel().goods.observe(this, new Observer<Discount99Result>() {
            @Override
            public void onChanged(Discount99Result result) {
                loadRecyclerAdapterList(result, adapter);
            }
        });
    }

    @Override
    protected void loadPage(int page) {
        getViewModel().loadPage(page);
    }

    @Override
    protected void loadMore(int page) {
        // The same loader serves refresh and load-more, and only the page number passed in by the
        // base class differs.
        getViewModel().loadPage(page);
    }
}

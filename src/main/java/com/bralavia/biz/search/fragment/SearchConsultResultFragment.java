/*
 * Lists consultation search results in a paged RecyclerView under the base pull-to-refresh frame.
 * The keyword arrives from arguments or from an "event_search" bus event, and each change is
 * written to both the view model and the adapter before a refresh starts. A refresh asks for page
 * 1, load more asks for the page given by the base class, and each result reaches the base
 * loadPage together with the adapter.
 */
package com.bralavia.biz.search.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miretor.stl.event.model.BusEvent;
import com.bralavia.biz.search.R;
import com.bralavia.biz.search.adapter.ConsultAdapter;
import com.bralavia.biz.search.data.SearchResults.ConsultResult;
import com.bralavia.component.page.BizPullRefreshFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索咨询结果
 */
public class SearchConsultResultFragment extends BizPullRefreshFragment<SearchConsultResultViewModel> {

    private RecyclerView recyclerView;
    private ConsultAdapter adapter;

    /**
     * The argument ends up as the initial search keyword, read back in readArguments.
     */
    public static SearchConsultResultFragment newInstance(String searchType) {
        Bundle args = new Bundle();
        args.putString("searchKey", searchType);
        SearchConsultResultFragment fragment = new SearchConsultResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void readArguments(@NonNull Bundle bundle) {
        super.readArguments(bundle);
        getViewModel().keyword = bundle.getString("searchKey");
    }

    /**
     * Supplies the shared RecyclerView layout that bindView searches for the list id.
     */
    @Override
    protected int getItemLayoutId() {
        return R.layout.pull_refresh_common_recycleview;
    }


    @Override
    public void bindView(View view) {
        super.bindView(view);

        recyclerView = findViewById(R.id.pull_refresh_recycle_view);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // The adapter receives the keyword the view model holds at this point, so the argument has
        // to be read before the view is set up.
        adapter = new ConsultAdapter(getContext(), getViewModel().keyword);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // Starts the first load as soon as the list is ready, through the same refresh path a pull
        // uses.
        pullRefreshLayout.autoRefresh();
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        getViewModel().result.observe(this, new Observer<ConsultResult>() {
            @Override
            public void onChanged(@Nullable ConsultResult data) {
                // The base class decides whether the page replaces or extends the adapter's data.
                loadPage(data, adapter);
            }
        });
    }

    @Override
    protected void onRefresh(int nextPage) {
        // Page 1 is requested whatever nextPage says, so a refresh always restarts the list.
        getViewModel().loadPage(1);
    }

    @Override
    protected void onLoadMore(int nextPage) {
        getViewModel().loadPage(nextPage);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchClickEvent(BusEvent event){
        if(event!=null && "event_search".equals(event.type)){
            String keyword = String.valueOf(event.data);
            getViewModel().keyword = keyword;
            // The adapter is updated too so the new rows highlight the new keyword rather than the
            // old one.
            adapter.setKeyword(keyword);
            pullRefreshLayout.autoRefresh();
        }
    }





    /**
     * Returns 0 for the base class; its meaning is defined there.
     */
    @Override
    protected int observeResult() {
        return 0;
    }
}

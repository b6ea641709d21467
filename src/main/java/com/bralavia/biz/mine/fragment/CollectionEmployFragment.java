/*
 * Shows collection entries of the "offer" kind in a pull-to-refresh list. bindView finds the list
 * view, and onViewCreated4 attaches a CollectionEmployAdapter with a vertical layout manager
 * before starting an auto-refresh. Refresh and load-more requests go to
 * CollectionEmployViewModel.loadPage. Each page published on employLiveData is passed, with the
 * adapter, to the inherited loadPage.
 */
package com.bralavia.biz.mine.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralavia.biz.mine.R;
import com.bralavia.biz.mine.adapter.CollectionEmployAdapter;
import com.bralavia.biz.mine.data.model.CollectionEmployItem;
import com.bralavia.component.page.BizPullRefreshFragment;

public class CollectionEmployFragment extends BizPullRefreshFragment<CollectionEmployViewModel> {

    private RecyclerView recyclerView;
    private CollectionEmployAdapter employAdapter;

    public static CollectionEmployFragment newInstance() {
        return new CollectionEmployFragment();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.pull_refresh_common_recycleview;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // onViewCreated4 uses this field, so this lookup must have run before it.
        recyclerView = (RecyclerView) findViewById(R.id.pull_refresh_recycle_view);
    }

    @Override
    public void onViewCreated4(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated4(rootView, savedInstanceState);

        employAdapter = new CollectionEmployAdapter(getActivity());
        recyclerView.setAdapter(employAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter and layout manager are already in place here, so pages delivered to the
        // observer have an adapter to fill.
        pullRefreshLayout.autoRefresh();
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // The fragment is the lifecycle owner, so updates stop once it is destroyed.
        getViewModel().employLiveData.observe(this, new Observer<CollectionEmployItem>() {
            @Override
            public void onChanged(@Nullable CollectionEmployItem data) {
                loadPage(data,employAdapter);
            }
        });
    }

    @Override
    protected int observeResult() {
        return 0;
    }

    @Override
    protected void onRefresh(int pageIndex) {
        // Refresh always requests page 1 whatever index arrives, while load-more forwards its
        // index unchanged.
        getViewModel().loadPage(1);
    }

    @Override
    protected void onLoadMore(int pageIndex) {
        getViewModel().loadPage(pageIndex);
    }
}

/*
 * Shows collection entries of the "promote" kind in a pull-to-refresh list. bindView finds the
 * list view, and onViewCreated4 attaches a CollectionPromoteAdapter with a vertical layout manager
 * before starting an auto-refresh. Refresh and load-more requests call
 * CollectionPromoteViewModel.loadPage. Each page published on promoteLiveData is handed, with the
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
import com.bralavia.biz.mine.adapter.CollectionPromoteAdapter;
import com.bralavia.biz.mine.data.model.CollectionPromoteItem;
import com.bralavia.component.page.BizPullRefreshFragment;

public class CollectionPromoteFragment extends BizPullRefreshFragment<CollectionPromoteViewModel> {

    private RecyclerView recyclerView;
    private CollectionPromoteAdapter promoteAdapter;

    public static CollectionPromoteFragment newInstance() {
        return new CollectionPromoteFragment();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.pull_refresh_common_recycleview;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // onViewCreated4 uses this field, so this lookup has to have run first.
        recyclerView = (RecyclerView) findViewById(R.id.pull_refresh_recycle_view);
    }

    @Override
    public void onViewCreated4(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated4(rootView, savedInstanceState);

        promoteAdapter = new CollectionPromoteAdapter(getActivity());
        recyclerView.setAdapter(promoteAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // This comes after the adapter and layout manager are attached, so pages delivered to the
        // observer have an adapter to fill.
        pullRefreshLayout.autoRefresh();
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Observed with this fragment as lifecycle owner, so updates stop once the fragment is
        // destroyed.
        getViewModel().promoteLiveData.observe(this, new Observer<CollectionPromoteItem>() {
            @Override
            public void onChanged(@Nullable CollectionPromoteItem data) {
                loadPage(data,promoteAdapter);
            }
        });
    }

    @Override
    protected int observeResult() {
        return 0;
    }

    @Override
    protected void onRefresh(int pageIndex) {
        // Refresh always asks for page 1 and ignores the index passed in, while load-more forwards
        // the index as given.
        getViewModel().loadPage(1);
    }

    @Override
    protected void onLoadMore(int pageIndex) {
        getViewModel().loadPage(pageIndex);
    }

}

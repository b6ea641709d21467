/*
 * Shows one pull-to-refresh list of applications, whose type comes from the "applyType" argument.
 * newInstance stores the type and bindView finds the list view. onViewCreated4 picks an adapter by
 * that type and starts an auto-refresh. Refresh and load-more requests go to
 * ApplyViewModel.loadPage, and each page it publishes comes back through an observer that passes
 * it, with the matching adapter, to the inherited loadPage.
 */
package com.bralavia.biz.mine.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralavia.biz.mine.R;
import com.bralavia.biz.mine.adapter.ActivitiesAdapter;
import com.bralavia.biz.mine.adapter.OtherApplyAdapter;
import com.bralavia.biz.mine.data.model.ActivityApplyItem;
import com.bralavia.biz.mine.data.model.OtherApplyItem;
import com.bralavia.component.page.BizPullRefreshFragment;

public class ApplyFragment extends BizPullRefreshFragment<ApplyViewModel> {

    private RecyclerView recyclerView;
    private ActivitiesAdapter activitiesAdapter;
    /**
     * Only one of the two adapters is built per fragment, chosen by the apply type, and the other
     * stays null.
     */
    private OtherApplyAdapter otherAdapter;

    /**
     * Build the fragment through this method so the type is stored under "applyType", the same key
     * ApplyViewModel.getApplyType reads; the equals checks on that value need it to be non-null.
     */
    public static ApplyFragment newInstance(String applyType) {
        Bundle args = new Bundle();
        args.putString("applyType", applyType);
        ApplyFragment fragment = new ApplyFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getItemLayoutId() {
        return R.layout.pull_refresh_common_recycleview;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // onViewCreated4 uses this field, so this lookup has to have run before it.
        recyclerView = (RecyclerView) findViewById(R.id.pull_refresh_recycle_view);
    }

    @Override
    public void onViewCreated4(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated4(rootView, savedInstanceState);

        // "activities" lists activity applications, every other type uses the generic adapter
        if (getViewModel().getApplyType().equals("activities")){
            activitiesAdapter = new ActivitiesAdapter(getActivity());
            recyclerView.setAdapter(activitiesAdapter);
        }else {
            otherAdapter = new OtherApplyAdapter(getActivity());
            recyclerView.setAdapter(otherAdapter);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter and layout manager are set before the auto-refresh, so results delivered to
        // the observers have an adapter to fill.
        pullRefreshLayout.autoRefresh();
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Both observers are registered whatever the type, but ApplyViewModel.loadPage only sets
        // the LiveData that matches the type, so only one of them receives pages. Observing with
        // this fragment as lifecycle owner stops delivery once it is destroyed.
        getViewModel().activitiesLiveData.observe(this, new Observer<ActivityApplyItem>() {
            @Override
            public void onChanged(@Nullable ActivityApplyItem data) {
                loadPage(data,activitiesAdapter);
            }
        });
        getViewModel().otherLiveData.observe(this, new Observer<OtherApplyItem>() {
            @Override
            public void onChanged(@Nullable OtherApplyItem data) {
                loadPage(data,otherAdapter);
            }
        });
    }

    @Override
    protected int observeResult() {
        return 0;
    }

    @Override
    protected void onRefresh(int pageIndex) {
        // The page index chosen by the base class is passed through unchanged, for both refresh
        // and load-more.
        getViewModel().loadPage(pageIndex);
    }

    @Override
    protected void onLoadMore(int pageIndex) {
        getViewModel().loadPage(pageIndex);
    }
}

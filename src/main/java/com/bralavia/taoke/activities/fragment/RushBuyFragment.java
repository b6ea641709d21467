/*
 * Lists the goods of one rush-buy time slot; the slot id travels in the arguments as timeId to
 * RushBuyFragmentViewModel. Each result from the view model fills the list through
 * loadRecyclerAdapterList. If the result carries an image, it is also posted on the event bus
 * under event_top_view. Refresh and load-more both call loadGoods, which takes no page number, so
 * every request fetches the same slot data.
 */
package com.bralavia.taoke.activities.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.stl.bus.EventBuses;
import com.miretor.stl.ui.widget.FastScrollLinearLayoutManager;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.page.PullRefreshFragment;
import com.bralavia.taoke.R;
import com.bralavia.taoke.activities.model.RushBuyTopicResult;
import com.bralavia.taoke.base.GoodsListAdapter;

/**
 * The goods of one rush-buy time slot; hands the slot's header image to RushBuyActivity through
 * the "event_top_view" action.
 */
public class RushBuyFragment extends PullRefreshFragment<RushBuyFragmentViewModel> {

    private RecyclerView recyclerView;
    private GoodsListAdapter adapter;

    public static Fragment newInstance(long slotId) {
        Bundle args = new Bundle();
        // The key timeId must match the one RushBuyFragmentViewModel reads from its args.
        args.putLong("timeId", slotId);
        RushBuyFragment fragment = new RushBuyFragment();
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
        recyclerView.setLayoutManager(new FastScrollLinearLayoutManager(getContext()));
        adapter = new GoodsListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        getViewModel().result.observe(this, new Observer<RushBuyTopicResult>() {
            @Override
            public void onChanged(RushBuyTopicResult result) {
                loadRecyclerAdapterList(result, adapter);
                // A null result, or one with no image, posts nothing on the bus.
                if (result != null && StringUtil.isNotEmpty(result.image)) {
                    EventBuses.postAction("event_top_view", result.image);
                }
            }
        });
    }

    @Override
    protected void loadPage(int page) {
        // The page number the base class passes is dropped, because loadGoods takes only the slot
        // id.
        getViewModel().loadGoods();
    }

    @Override
    protected void loadMore(int page) {
        // Load-more sends the same request as refresh, so it fetches the same slot again rather
        // than a further page.
        getViewModel().loadGoods();
    }
}

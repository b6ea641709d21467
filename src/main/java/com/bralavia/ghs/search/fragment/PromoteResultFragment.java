/*
 * Shows the promotion tab of search results as a pull-to-refresh vertical list. The search key
 * travels from newInstance through the fragment arguments into SearchPromoteResultViewModel, whose
 * promoteResult feeds the adapter and whose refreshSignal starts an automatic refresh. An EventBus
 * search event swaps the key in view model and adapter, then reloads from page 1 without
 * recreating the fragment.
 */
package com.bralavia.ghs.search.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.stl.bus.event.ActionEvent;
import com.bralavia.component.page.PullRefreshFragment;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.search.adapter.PromoteAdapter;
import com.bralavia.ghs.search.data.model.PromoteResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromoteResultFragment extends PullRefreshFragment<SearchPromoteResultViewModel> {

    private RecyclerView recyclerView;
    private PromoteAdapter adapter;

    public static PromoteResultFragment newInstance(String searchKey) {
        Bundle bundle = new Bundle();
        // This key must match the one read back in readArguments.
        bundle.putString("searchKey", searchKey);
        PromoteResultFragment fragment = new PromoteResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }

    @Override
    protected int getListLayoutId() {
        return R.layout.pull_refresh_common_recycleview;
    }

    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);

        // Later loadPage calls send this key, and initView reads it back for the adapter, so this
        // has to run before initView.
        getViewModel().searchKey = bundle.getString("searchKey");
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        recyclerView = (RecyclerView) findViewById(R.id.pull_refresh_recycle_view);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        adapter = new PromoteAdapter(this.getContext(), getViewModel().searchKey);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();

        getViewModel().promoteResult.observe(this, new Observer<PromoteResult>() {
            @Override
            public void onChanged(PromoteResult promoteResult) {
                loadViewAdapterList(promoteResult, adapter);
            }
        });

        getViewModel().refreshSignal.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean needRefresh) {
                // The null check covers a LiveData with no value yet; only true starts
                // autoRefresh, and showLoading sets true on first load or when the refresh key is
                // due.
                if (needRefresh != null && needRefresh) {
                    pullRefreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    protected void loadPage(int page) {
        // The page argument is ignored: a full load always asks for page 1, whose success also
        // stamps the tab's refresh time.
        getViewModel().loadPage(1);
    }

    @Override
    protected void loadMore(int page) {
        // Later pages pass their number through, e.g. loadMore(3) requests page 3 and leaves the
        // refresh time unchanged.
        getViewModel().loadPage(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchClickEvent(ActionEvent actionEvent) {
        if (actionEvent != null) {
            // Only "event_search" reacts; String.valueOf turns a null param into the text "null".
            // The key is stored before autoRefresh so the reload queries the new text.
            if ("event_search".equals(actionEvent.action)) {
                String searchKey = String.valueOf(actionEvent.getParams());
                getViewModel().searchKey = searchKey;
                adapter.setKeyword(searchKey);
                pullRefreshLayout.autoRefresh();
            }
        }
    }
}

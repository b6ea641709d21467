/*
 * Pull-to-refresh list of the user's questions. initView sets up a vertical RecyclerView with the
 * question adapter and starts an automatic refresh. Both refresh and load-more call the view
 * model's loadQuestions, and refresh always asks for page 1. Each result published on listData is
 * handed, with the adapter, to the base class's loadPage.
 */
package com.bralavia.biz.mine;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralavia.biz.mine.adapter.CollectionQuestionAdapter;
import com.bralavia.biz.mine.data.model.CollectionQuestionItem;
import com.bralavia.component.page.BizPullRefreshActivity;

public class MyQuestionActivity extends BizPullRefreshActivity<MyQuestionViewModel> {
    private RecyclerView recyclerView;
    private CollectionQuestionAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.pull_refresh_common_recycleview;
    }

    @Override
    public void bindView(View mRx) {
        // The base bindView runs before this list is looked up, keeping the parent's own view
        // binding in place.
        super.bindView(mRx);
        recyclerView = (RecyclerView) findViewById(R.id.pull_refresh_recycle_view);
    }

    @Override
    public void initView(View view, Bundle args) {
        setTitle("我的咨询");

        adapter = new CollectionQuestionAdapter(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // No other method in this class requests the first page, so this auto refresh is what
        // starts the initial load.
        pullRefreshLayout.autoRefresh();
    }

    @Override
    public void observeData() {
        super.observeData();
        ((MyQuestionViewModel) getViewModel()).listData.observe(this, new Observer<CollectionQuestionItem>() {
            @Override
            public void onChanged(@Nullable CollectionQuestionItem item) {
                loadPage(item, adapter);
            }
        });
    }

    @Override
    protected void onRefresh(int pageIndex) {
        ((MyQuestionViewModel) getViewModel()).loadQuestions(1);
    }

    @Override
    protected void onLoadMore(int pageIndex) {
        ((MyQuestionViewModel) getViewModel()).loadQuestions(pageIndex);
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }
}

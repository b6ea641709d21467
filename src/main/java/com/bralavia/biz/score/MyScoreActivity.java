/*
 * Shows the signed-in user's total score and a paged score list with pull-to-refresh and
 * load-more. The refresh listener records in isRefreshing whether a request is a refresh or a
 * load-more, and asks the view model for page 1 or the current page. The scoreData observer reads
 * that flag to finish the refresh, sets the total, and passes the data to renderPage. ScoreData is
 * handed to renderPage as PageData, so one response carries both the total and a page of items.
 */
package com.bralavia.biz.score;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.stl.ui.pullrefresh.PullRefreshLayout;
import com.miretor.stl.ui.pullrefresh.api.RefreshController;
import com.miretor.stl.ui.pullrefresh.listener.OnRefreshListener;
import com.bralavia.biz.score.data.model.ScoreData;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.page.PageData;
import com.bralavia.component.page.PageRenderer;
import com.bralavia.component.page.empty.EmptyLayout;
import com.bralavia.view.adapter.ItemAdapter;

public class MyScoreActivity extends BizActivity<MyScoreViewModel> {
    private TextView totalScoreView;
    private PullRefreshLayout refreshLayout;
    private ListView scoreListView;
    private EmptyLayout emptyLayout;

    private ScoreAdapter scoreAdapter;

    /**
     * True while the pending request is a refresh; it starts true so the first load from loadData
     * is handled as one.
     */
    private boolean isRefreshing = true;
    /**
     * Page used by load-more; it is reset to 1 whenever a refresh response is rendered.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_score;
    }

    @Override
    public void bindView(View rootView) {
        totalScoreView = (TextView) findViewById(R.id.tv_score_total);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.pull_score);
        scoreListView = (ListView) findViewById(R.id.list_score);
        emptyLayout = (EmptyLayout) findViewById(R.id.view_nodate);
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        setTitle("我的积分");
        scoreAdapter = new ScoreAdapter(this);
        scoreListView.setAdapter(scoreAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshController controller) {
                isRefreshing = true;
                // A refresh always asks for page 1 directly instead of reading page.
                getViewModel().loadScore(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshController controller) {
                isRefreshing = false;
                getViewModel().loadScore(page);
            }
        });
    }

    @Override
    public void observeViewModel() {
        getViewModel().scoreData.observe(this, new Observer<ScoreData>() {
            @Override
            public void onChanged(@Nullable ScoreData data) {
                // The refresh is finished before the null check, so a null response still ends it.
                if (isRefreshing) {
                    refreshLayout.finishRefresh();
                }
                if (data == null) {
                    return;
                }
                totalScoreView.setText("" + data.total);
                renderPage(data, scoreAdapter);
            }
        });
    }

    protected <T> void renderPage(PageData<T> pageData, ItemAdapter<T> adapter) {
        if (pageData == null) {
            setEmptyVisible(true);
        } else {
            // Example: a refresh response sets page to 1 and passes it to the renderer; if
            // onPageAdvance is called, page becomes 2 and the next load-more requests page 2.
            if (isRefreshing) {
                page = 1;
            }
            new PageRenderer<T>(refreshLayout, adapter) {
                @Override
                protected void onPageAdvance() {
                    page++;
                }

                @Override
                protected void onHasData() {
                    setEmptyVisible(false);
                }

                @Override
                protected void onEmpty() {
                    setEmptyVisible(true);
                }
            }.render(pageData.items, page, pageData.hasMore);
        }
    }

    protected void setEmptyVisible(boolean visible) {
        emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}

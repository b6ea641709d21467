/*
 * Pull-to-refresh list of all messages, shown through MessageAdapter. initView starts an automatic
 * refresh. loadData always reloads page 1, and loadMoreData passes the page number on. onResume
 * also reloads page 1 on every resume after the first. Each PagedList the view model publishes is
 * handed, with the adapter, to the base class's loadPaged.
 */
package com.bralavia.ghs.message;

import androidx.lifecycle.Observer;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.bralavia.component.page.BizPullRefreshFragment;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.message.data.model.MessageItem;

public class MessageActivity extends BizPullRefreshFragment<MessageViewModel> {
    private ListView listView;
    private MessageAdapter adapter;
    /**
     * Cleared on the first onResume; from then on, each resume refetches page 1.
     */
    private boolean skipFirstResume = true;

    @Override
    protected int getContentLayoutId() {
        return R.layout.pull_refresh_common_listview;
    }

    @Override
    public void bindView(View bar) {
        super.bindView(bar);
        listView = (ListView) findViewById(R.id.pull_refresh_list_view);
    }

    @Override
    public void initView(View view, Bundle args) {
        setTitle("全部消息");
        getContentView().setBackgroundResource(R.color.color_white);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        mPullRefreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is covered by the initial auto refresh
        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }
        // Resets the base page counter first, so later load-more calls count on from page 1 rather
        // than from the old position.
        setPageNo(1);
        ((MessageViewModel) getViewModel()).loadMessages(getPageNo());
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        ((MessageViewModel) getViewModel()).listData.observe(this, new Observer<PagedList<MessageItem>>() {
            @Override
            public void onChanged(@Nullable PagedList<MessageItem> data) {
                loadPaged(data, adapter);
            }
        });
    }

    @Override
    protected void loadData(int pageNo) {
        ((MessageViewModel) getViewModel()).loadMessages(1);
    }

    @Override
    protected void loadMoreData(int pageNo) {
        ((MessageViewModel) getViewModel()).loadMessages(pageNo);
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }

    @Override
    public String getPageName2() {
        // The same page name is returned by the message detail screen.
        return "message";
    }
}

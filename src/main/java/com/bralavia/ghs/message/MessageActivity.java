package com.bralavia.ghs.message;

import androidx.lifecycle.Observer;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.bralavia.component.page.BizPullRefreshActivity;
import com.bralavia.component.page.PageData;
import com.bralavia.ghs.message.data.model.MessageItem;

public class MessageActivity extends BizPullRefreshActivity<MessageViewModel> {
    private ListView listView;
    private MessageAdapter adapter;
    /**
     * Stays true until the first onResume, because the autoRefresh in initView already loads page
     * 1.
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
        getContentContainer().setBackgroundResource(R.color.color_white);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        pullRefreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is covered by the initial auto refresh
        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }
        // Later resumes reset to page 1, so coming back to this screen reloads the list from the
        // top.
        pageIndex = 1;
        ((MessageViewModel) getViewModel()).loadMessages(pageIndex);
    }

    @Override
    public void observeData() {
        super.observeData();
        ((MessageViewModel) getViewModel()).listData.observe(this, new Observer<PageData<MessageItem>>() {
            @Override
            public void onChanged(@Nullable PageData<MessageItem> data) {
                loadPage(data, adapter);
            }
        });
    }

    /**
     * A refresh always asks for page 1, whatever index the base class passes in.
     */
    @Override
    protected void onRefresh(int pageIndex) {
        ((MessageViewModel) getViewModel()).loadMessages(1);
    }

    /**
     * Load more passes on the page index supplied by the base class.
     */
    @Override
    protected void onLoadMore(int pageIndex) {
        ((MessageViewModel) getViewModel()).loadMessages(pageIndex);
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }
}

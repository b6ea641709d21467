/*
 * Lists users who can be invited to answer, in a pull-to-refresh list, and returns the tapped user
 * to the caller as an OK result. Refresh and load-more both pass a page number to
 * SelectReplyViewModel.loadReplyUsers. Each page that the view model publishes on replyUsers is
 * handed to loadPage together with the adapter. initView sets the adapter before calling
 * autoRefresh, so pages that arrive later have an adapter to fill.
 */
package com.bralavia.biz.consult;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bralavia.biz.consult.adapter.ReplyUserAdapter;
import com.bralavia.biz.consult.data.model.SelectUserInfo;
import com.bralavia.component.page.BizPullRefreshActivity;
import com.bralavia.component.page.PageData;

/**
 * desc.选择回复用户
 */
public class SelectReplyUserActivity extends BizPullRefreshActivity<SelectReplyViewModel> {

    private ReplyUserAdapter userAdapter;

    private ListView replyUserList;

    @Override
    protected int observeResult() {
        return R.layout.pull_refresh_common_listview;
    }

    @Override
    public void bindView(View rootView) {
        // Keep the super call: this class never assigns the inherited pullRefreshLayout that
        // initView uses.
        super.bindView(rootView);
        replyUserList = findViewById(R.id.pull_refresh_list_view);
    }

    @Override
    public void initView(View contentView, @Nullable Bundle savedInstanceState) {
        getTitleBar().setLeftIcon(R.drawable.ic_titlebar_close);
        setTitle("邀请回答");
        userAdapter = new ReplyUserAdapter(getContext());
        replyUserList.setAdapter(userAdapter);
        pullRefreshLayout.autoRefresh();

        replyUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the item is null, no result is set and the page stays open. Otherwise the
                // user is returned under "selectUserInfo", the key PostConsultActivity reads.
                SelectUserInfo userInfo = (SelectUserInfo) userAdapter.getItem(position);
                if(userInfo != null){
                    Intent intent = new Intent();
                    intent.putExtra("selectUserInfo", userInfo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onRefresh(int firstPage) {
        // onRefresh and onLoadMore differ only in the page number they pass, and the view model
        // treats the first page the same way as any later page.
        getViewModel().loadReplyUsers(firstPage);
    }

    @Override
    protected void onLoadMore(int nextPage) {
        getViewModel().loadReplyUsers(nextPage);
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        getViewModel().replyUsers.observe(this, new Observer<PageData<SelectUserInfo>>() {
            @Override
            public void onChanged(@Nullable PageData<SelectUserInfo> data) {
                loadPage(data, userAdapter);
            }
        });
    }
}

/*
 * Paged list of users who can be invited to answer, shown in a pull-to-refresh list. Both
 * first-page and more-page loads ask SelectReplyViewModel.loadUsers for the given page number.
 * Each PagedList posted to userList is handed, with the adapter, to the base page's loadView.
 * Tapping a user returns that SelectUserInfo as the selectUserInfo extra with RESULT_OK and closes
 * the page, which is how PostConsultActivity gets its mention.
 */
package com.bralavia.ghs.consult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.SimpleListAdapter;
import com.miretor.stl.util.DensityUtil;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.consult.data.model.SelectUserInfo;
import com.bralavia.ghs.consult.page.ConsultSecondaryPage;
import com.bralavia.ghs.home.R;

public class SelectReplyUserActivity extends ConsultSecondaryPage<SelectReplyViewModel>
{
    private ListView listView;
    private SimpleListAdapter<SelectUserInfo> adapter;

    @Override
    public void bindView(View rootView)
    {
        // The base page binds its own views before this list is looked up.
        super.bindView(rootView);
        listView = (ListView) findViewById(R.id.pull_refresh_list_view);

    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.pull_refresh_common_listview;
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState)
    {
        getStatusLayout().setStatusRes(R.drawable.ic_titlebar_close);
        setTitle("邀请回答");

        // Each row shows the user's avatar at 24dp, then the name, level and reply text.
        adapter = new SimpleListAdapter<SelectUserInfo>(getContext(), R.layout.item_select_user)
        {
            @Override
            protected void convert(int position, BaseAdapterHelper helper, SelectUserInfo item)
            {
                // Null entries are skipped, so their rows are not filled.
                if (item != null)
                {
                    ImageView userIcon = (ImageView) helper.getView(R.id.select_user_icon);
                    ImageLoader.displayWithSize(userIcon, item.image, R.drawable.ic_image_default_round, DensityUtil.dp2px(24.0F));
                    helper.setText2(R.id.select_user_name, item.name);
                    helper.setText2(R.id.select_user_level, item.level);
                    helper.setText2(R.id.select_user_replay, item.reply);

                }
            }
        };
        listView.setAdapter(adapter);
        // This is called after setAdapter, so the adapter is already attached when the refresh
        // starts.
        mPullRefreshLayout.autoRefresh();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes the adapter directly; a null entry is ignored and the page
                // stays open.
                SelectUserInfo info = (SelectUserInfo) adapter.getItem(position);
                if (info != null)
                {
                    Intent intent = new Intent();
                    intent.putExtra("selectUserInfo", info);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    @Override
    protected int getEmptyLayoutId()
    {
        // Zero means the page gives the base page no empty-state layout id.
        return 0;
    }

    @Override
    protected void loadData(int pageNo)
    {
        getViewModel().loadUsers(pageNo);
    }

    @Override
    protected void loadMoreData(int pageNo)
    {
        // The base page chooses the page number; more-page loads use the same request as the first
        // page.
        getViewModel().loadUsers(pageNo);
    }

    @Override
    public void observeViewModel()
    {
        super.observeViewModel();
        // Observing with this activity as owner ties updates to its lifecycle; each new page goes
        // through loadView with the adapter.
        getViewModel().userList.observe(this, new Observer<PagedList<SelectUserInfo>>()
        {
            @Override
            public void onChanged(@Nullable PagedList<SelectUserInfo> pagedList)
            {
                loadView(pagedList, adapter);
            }
        });
    }
}

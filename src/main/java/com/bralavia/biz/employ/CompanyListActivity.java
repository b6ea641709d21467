/*
 * Shows a paged, pull-to-refresh list of companies, with the refresh layout, paging and page
 * display coming from BizPullRefreshActivity. Each fetched page is posted on companyListLiveData,
 * and loadPage hands it to companyAdapter. Refresh and load-more both pass the base class's page
 * number straight to loadCompanies.
 */
package com.bralavia.biz.employ;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.bralavia.biz.employ.adapter.CompanyListAdapter;
import com.bralavia.biz.employ.data.model.CompanyItem;
import com.bralavia.component.page.BizPullRefreshActivity;
import com.bralavia.component.page.PageData;

public class CompanyListActivity extends BizPullRefreshActivity<CompanyListViewModel> {

    private ListView companyList;
    private CompanyListAdapter companyAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.pull_refresh_common_listview;
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);

        companyList = findViewById(R.id.pull_refresh_list_view);
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        setTitle("公司列表");

        companyAdapter = new CompanyListAdapter(this);
        companyList.setAdapter(companyAdapter);

        // Triggers the first page load through onRefresh once the adapter is attached.
        pullRefreshLayout.autoRefresh();
    }

    @Override
    public void observeViewModel() {
        // The base class registers its observers first, then this one is added for the company
        // pages.
        super.observeViewModel();

        getViewModel().companyListLiveData.observe(this, new Observer<PageData<CompanyItem>>() {
            @Override
            public void onChanged(@Nullable PageData<CompanyItem> result) {
                loadPage(result, companyAdapter);
            }
        });
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }

    @Override
    protected void onRefresh(int pageNumber) {
        getViewModel().loadCompanies(pageNumber);
    }

    @Override
    protected void onLoadMore(int pageNumber) {
        getViewModel().loadCompanies(pageNumber);
    }
}

/*
 * Shows a paged list of companies. loadData and loadMoreData, the base page's paging hooks, both
 * pass their page to loadCompanies. Each result from companiesLiveData goes to the base page's
 * loadView together with companyAdapter. initView installs the adapter and starts a refresh, so
 * the first page loads without a pull.
 */
package com.bralavia.ghs.employ;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.SimpleListAdapter;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.employ.base.EmployBasePage;
import com.bralavia.ghs.employ.data.model.EmployCard;
import com.bralavia.ghs.home.R;
import com.miretor.btl.image.ImageLoader;

/**
 * 企业列表
 */

public class CompanyListActivity extends EmployBasePage<CompanyListViewModel> {

    private ListView companyList;

    private SimpleListAdapter<EmployCard> companyAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.pull_refresh_common_listview;
    }

    @Override
    public void bindView(View contentView) {
        // The base page binds its own views first. mPullRefreshLayout, used in initView, is a
        // base-class field.
        super.bindView(contentView);
        companyList = findViewById(R.id.pull_refresh_list_view);
    }

    @Override
    public void initView(View contentView, Bundle bundle) {
        setTitle("公司列表");

        companyAdapter = new SimpleListAdapter<EmployCard>(this, R.layout.item_company) {
            @Override
            protected void convert(int pos, final BaseAdapterHelper helper, final EmployCard item) {
                // Each row shows the company image, a bold title and the description; tapping it
                // opens item.url through the navigator.
                if (item != null) {
                    ImageLoader.display((ImageView) helper.getView(R.id.icon), item.image);
                    TextView title = (TextView) helper.getView(R.id.tv_company_name);
                    title.setText(item.title);
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    helper.setText2(R.id.tv_company_desc, item.desc);
                    helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            Navigator.openIfValid(item.url);
                        }
                    });
                }
            }
        };
        companyList.setAdapter(companyAdapter);
        // The adapter is set before this first refresh, so the first result already has an adapter
        // to fill.
        mPullRefreshLayout.autoRefresh();
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Every posted page, first or later, goes through the same loadView call.
        getViewModel().companiesLiveData.observe(this, new Observer<PagedList<EmployCard>>() {
            @Override
            public void onChanged(PagedList<EmployCard> companies) {
                loadView(companies, companyAdapter);
            }
        });
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }

    /**
     * The first load and load-more send the same request; only the page number tells them apart.
     */
    @Override
    protected void loadData(int page) {
        getViewModel().loadCompanies(page);
    }

    @Override
    protected void loadMoreData(int page) {
        getViewModel().loadCompanies(page);
    }
}

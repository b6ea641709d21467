/*
 * Lists promotion items filtered by a two-level category menu, with pull-to-refresh and load-more
 * paging. When categories arrive from the view model, the activity picks a sub-category, resets
 * page to 1 and calls autoRefresh, whose listener asks the view model for that page. Item pages
 * come back through promoteItems, and renderList passes them to PagedViewCallback, which advances
 * page. page and subCategoryId are shared state, read and written by the listener, the menu click
 * handler and both observers.
 */
package com.bralavia.ghs.promote;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.lifecycle.Observer;

import com.miretor.stl.pullrefresh.PullRefreshLayout;
import com.miretor.stl.pullrefresh.api.RefreshLayout;
import com.miretor.stl.pullrefresh.listener.OnRefreshLoadMoreListener;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.page.PagedViewCallback;
import com.bralavia.component.page.empty.EmptyLayout;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.promote.adapter.CategoryMenuAdapter;
import com.bralavia.ghs.promote.adapter.PromoteItemAdapter;
import com.bralavia.ghs.promote.data.model.PromoteCategory;
import com.bralavia.ghs.promote.data.model.PromoteItem;
import com.bralavia.view.adapter.DataSet;

import java.util.List;

public class PromoteCategoryActivity extends BaseActivity<PromoteCategoryViewModel>{

    private PullRefreshLayout refreshLayout;
    private ListView categoryList;
    private CategoryMenuAdapter categoryAdapter;

    private ListView promoteList;

    private PromoteItemAdapter promoteAdapter;

    private String categoryId;
    private String subCategoryId;
    /**
     * The next page to request, starting at 1; it is reset to 1 before every fresh load and
     * advanced in renderList.
     */
    private int page = 1;

    private EmptyLayout emptyLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_promote_category;
    }

    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // categoryId may be absent; the categories observer then falls back to the first category.
        categoryId = bundle.getString("categoryId");
    }

    @Override
    public void bindView(View contentView) {
        refreshLayout = findViewById(R.id.pull_refresh_list_view);
        categoryList = findViewById(R.id.list_category);
        promoteList = findViewById(R.id.list_promote);
        emptyLayout = findViewById(R.id.empty_lyt);
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        setTitle("升学分类");
        // Both callbacks read page and subCategoryId at the moment they fire, so those fields must
        // be set before autoRefresh is called.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getViewModel().loadPromoteItems(page, subCategoryId);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No reset here: page already points past the last loaded page, e.g. 3 after pages
                // 1 and 2 arrived.
                getViewModel().loadPromoteItems(page, subCategoryId);
            }
        });

        // A menu click highlights the chosen child, switches subCategoryId and restarts at page 1;
        // the load itself runs through autoRefresh and the listener above.
        categoryAdapter = new CategoryMenuAdapter(this, categoryId, new CategoryMenuAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(PromoteCategory group) {
                page = 1;
                categoryAdapter.setFilterKeyword(group.categoryId);
                categoryAdapter.notifyDataSetChanged();
                subCategoryId = group.categoryId;
                refreshLayout.autoRefresh();
            }
        });
        categoryList.setAdapter(categoryAdapter);
        promoteAdapter = new PromoteItemAdapter(this);
        promoteList.setAdapter(promoteAdapter);
    }

    @Override
    public void observeViewModel() {
        getViewModel().categories.observe(this, new Observer<List<PromoteCategory>>() {
            @Override
            public void onChanged(List<PromoteCategory> categories) {
                // Null or empty lists are ignored, leaving the menu and the item list unchanged.
                if (categories!=null && !categories.isEmpty()){
                    categoryAdapter.setItems(categories);
                    if (!StringUtil.isEmpty(categoryId)) {
                        // pick the first child of the requested category, if it is in the list
                        for (PromoteCategory category : categories) {
                            if (categoryId.equals(category.categoryId)){
                                // The matched category must have at least one child, or get(0)
                                // throws; if none matches, subCategoryId keeps its previous value,
                                // which is null on first delivery.
                                subCategoryId = category.children.get(0).categoryId;
                                break;
                            }
                        }
                    } else {
                        subCategoryId = categories.get(0).children.get(0).categoryId;
                    }
                    page = 1;
                    // Each delivery of categories restarts the item list from page 1.
                    refreshLayout.autoRefresh();
                }
            }
        });

        getViewModel().promoteItems.observe(this, new Observer<PagedList<PromoteItem>>() {
            @Override
            public void onChanged(PagedList<PromoteItem> pagedList) {
                renderList(pagedList, promoteAdapter);
            }
        });

    }

    /**
     * A null page only shows the empty view; otherwise a new PagedViewCallback receives hasNext,
     * the page just requested and its items, and calls back to toggle the empty view and advance
     * page.
     */
    private <T> void renderList(PagedList<T> pagedList, DataSet<T> dataSet) {
        if (pagedList == null) {
            setEmptyVisibility(View.VISIBLE);
        } else {
            new PagedViewCallback<T>(refreshLayout, dataSet){

                @Override
                protected void onDataChanged() {
                    // page was already passed to onPageResult as an argument, so incrementing it
                    // here makes it the next page to fetch.
                    page++;
                }
                @Override
                protected void onHasData() {
                    setEmptyVisibility(View.GONE);
                }
                @Override
                protected void onEmpty() {
                    setEmptyVisibility(View.VISIBLE);
                }
            }.onPageResult(pagedList.hasNext, page, pagedList.list);
        }
    }

    private void setEmptyVisibility(int visibility) {
        emptyLayout.setVisibility(visibility);
    }


    @Override
    public String getPageName2() {
        return "promote";
    }
}

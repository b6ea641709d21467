/*
 * Shows a category list beside a paged list of promotion items for the chosen sub-category. The
 * categories LiveData observer picks a sub-category and starts a pull-refresh, and the refresh
 * listener asks the view model for items using page and subCategoryId. Items come back on the
 * items LiveData, and renderPage hands them to a PageRenderer that fills the adapter and shows or
 * hides the empty view. The page and subCategoryId fields are shared by the refresh listener,
 * category clicks and the renderer callbacks, so each path that starts over sets page back to 1
 * before loading.
 */
package com.bralavia.biz.promote;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.miretor.stl.ui.pullrefresh.PullRefreshLayout;
import com.miretor.stl.ui.pullrefresh.api.RefreshController;
import com.miretor.stl.ui.pullrefresh.listener.OnRefreshListener;
import com.miretor.stl.util.StringUtil;
import com.bralavia.biz.promote.adapter.CategoryAdapter;
import com.bralavia.biz.promote.adapter.PromoteAdapter;
import com.bralavia.biz.promote.data.model.PromoteCategory;
import com.bralavia.biz.promote.data.model.PromoteItem;
import com.bralavia.component.page.BizActivity;
import com.bralavia.component.page.PageData;
import com.bralavia.component.page.PageRenderer;
import com.bralavia.component.page.empty.EmptyLayout;
import com.bralavia.view.adapter.ItemAdapter;

import java.util.List;

public class PromoteCategoryActivity extends BizActivity<PromoteCategoryViewModel> {

    /**
     * Category id read from the launching Bundle; when it is empty, the first category's first
     * child is used instead.
     */
    private String categoryId;
    private PullRefreshLayout refreshLayout;
    private ListView categoryListView2;
    private ListView categoryListView;
    private EmptyLayout emptyLayout;
    private CategoryAdapter categoryAdapter;
    private PromoteAdapter promoteAdapter;
    /**
     * Id of the sub-category whose items are loaded; it is null until categories arrive or one is
     * clicked.
     */
    private String subCategoryId;

    /**
     * Page number sent with the next item request; it starts at 1 and is only incremented in
     * onPageAdvance.
     */
    private int page = 1;

    @Override public int getLayoutId() {
        return R.layout.activity_promote_category;
    }

    @Override protected void readArguments(@NonNull Bundle args) {
        super.readArguments(args);
        categoryId = args.getString("categoryId");
    }

    @Override public void bindView(View rootView) {
        refreshLayout = (PullRefreshLayout) findViewById(R.id.pull_refresh_list_view);
        categoryListView2 = (ListView) findViewById(R.id.list_category);
        categoryListView = (ListView) findViewById(R.id.list_promote);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_lyt);
    }

    @Override public void initViews(View rootView, Bundle savedInstanceState) {
        setTitle("升学分类");

        // 设置刷新和加载更多监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshController controller) {
                // A pull-refresh always starts again from the first page.
                page = 1;
                getViewModel().loadItems(page, subCategoryId);
            }

            @Override
            public void onLoadMore(@NonNull RefreshController controller) {
                // Load-more requests whatever page currently holds, because the only increment
                // happens in the renderer's onPageAdvance.
                getViewModel().loadItems(page, subCategoryId);
            }
        });

        categoryAdapter = new CategoryAdapter(this, categoryId,
            new CategoryAdapter.OnCategoryClickListener() {
                @Override
                public void onCategoryClick(PromoteCategory category) {
                    // A click selects the category, remembers its id as subCategoryId, and
                    // refreshes from page 1.
                    page = 1;
                    //改变选择标记并执行刷新
                    categoryAdapter.setSelectedId(category.id);
                    categoryAdapter.notifyDataSetChanged();
                    subCategoryId = category.id;
                    refreshLayout.autoRefresh();
                }
            });
        categoryListView2.setAdapter(categoryAdapter);

        promoteAdapter = new PromoteAdapter(this);
        categoryListView.setAdapter(promoteAdapter);

    }

    @Override public void observeViewModel() {
        getViewModel().categories.observe(this, new Observer<List<PromoteCategory>>() {
            @Override
            public void onChanged(@Nullable List<PromoteCategory> data) {
                // A null or empty list is ignored, so the current categories and items stay as
                // they are.
                if (data != null && !data.isEmpty()) {
                    categoryAdapter.setData(data);
                    // 取指定分类（未指定时取第一个分类）的第一个子分类
                    if (!StringUtil.isEmpty(categoryId)) {
                        for (PromoteCategory category : data) {
                            if (categoryId.equals(category.id)) {
                                subCategoryId = category.children.get(0).id;
                                break;
                            }
                        }
                    } else {
                        subCategoryId = data.get(0).children.get(0).id;
                    }

                    // A new category list resets paging before the refresh loads items for the
                    // chosen sub-category.
                    page = 1;
                    refreshLayout.autoRefresh();
                }
            }
        });
        getViewModel().items.observe(this, new Observer<PageData<PromoteItem>>() {
            @Override
            public void onChanged(@Nullable PageData<PromoteItem> data) {
                renderPage(data, promoteAdapter);
            }
        });
    }

    private <T> void renderPage(PageData<T> pageData, ItemAdapter<T> adapter) {
        // loadItems forwards responses unchanged, so a null response shows the empty view and
        // leaves the list untouched.
        if (pageData == null) {
            setEmptyVisibility(View.VISIBLE);
        } else {
            // The renderer receives the page number that was requested, and its callbacks are the
            // only place where page grows.
            new PageRenderer<T>(refreshLayout, adapter) {

                @Override protected void onPageAdvance() {
                    page++;
                }

                @Override protected void onHasData() {
                    setEmptyVisibility(View.GONE);

                }

                @Override protected void onEmpty() {
                    setEmptyVisibility(View.VISIBLE);
                }
            }.render(pageData.items, page, pageData.hasMore);
        }
    }

    private void setEmptyVisibility(int visibility) {
        emptyLayout.setVisibility(visibility);
    }
}

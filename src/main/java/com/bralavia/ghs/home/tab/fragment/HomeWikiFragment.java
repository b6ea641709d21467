/*
 * Shows one wiki category: a horizontal strip of catalogs above a vertical list of content with
 * paged loading. newInstance stores the category id, its catalogs and any preloaded content in the
 * arguments. The view model publishes catalogs to the strip, a whole content set to replace the
 * list, and page results to append. Tapping a catalog sets the view model's selected catalog,
 * reloads and scrolls to the top, and load-more calls loadContent. The view model's page counter
 * is advanced here after each non-empty result, so it always names the next page to fetch.
 */
package com.bralavia.ghs.home.tab.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.stl.adapter.SingleLayoutRecyclerAdapter;
import com.miretor.stl.adapter.ViewHolderHelper;
import com.miretor.stl.pullrefresh.PullRefreshLayout;
import com.miretor.stl.pullrefresh.api.RefreshLayout;
import com.miretor.stl.pullrefresh.listener.OnLoadMoreListener;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.page.BizFragment;
import com.bralavia.component.router.Navigator;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.data.model.HomeIndex;
import com.bralavia.ghs.home.tab.view.CatalogAdapter;

import java.util.ArrayList;

public class HomeWikiFragment extends BizFragment<HomeWikiViewModel> {

    /**
     * Catalogs and contentInfo are stored as Serializable. contentInfo is null for every category
     * except the first.
     */
    public static HomeWikiFragment newInstance(String categoryId, ArrayList<HomeIndex.WikiList.CatalogItem> catalogList, HomeIndex.WikiList.ContentInfo contentInfo) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putSerializable("catalogs", catalogList);
        args.putSerializable("contentInfo", contentInfo);
        HomeWikiFragment fragment = new HomeWikiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private PullRefreshLayout pullRefreshLayout;
    private RecyclerView catalogRecyclerView;
    private RecyclerView contentRecyclerView;

    private SingleLayoutRecyclerAdapter<HomeIndex.WikiList.ContentItem> contentAdapter;
    private CatalogAdapter catalogAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_wiki;
    }

    @Override
    public void bindView(View view) {
        pullRefreshLayout = (PullRefreshLayout) findViewById(R.id.pull_refresh);
        catalogRecyclerView = (RecyclerView) findViewById(R.id.catalog_view);
        contentRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Refresh and load-more start off. Load-more is turned on only after a page with items
        // arrives.
        pullRefreshLayout.setEnableRefresh(false);
        pullRefreshLayout.setEnableLoadMore(false);
        pullRefreshLayout.setEnableAutoLoadMore(false);

        contentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 列表
        contentAdapter = new SingleLayoutRecyclerAdapter<HomeIndex.WikiList.ContentItem>(getContext(), R.layout.item_home_wiki) {
            @Override
            protected void convert(final int position, ViewHolderHelper helper, final HomeIndex.WikiList.ContentItem item) {
                // A null item leaves the row's views unchanged.
                if (item != null) {
                    TextView title = (TextView) helper.getView(R.id.title);
                    title.setText(item.title);
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    helper.applyText(R.id.date, item.time);
                    TextView tagView = (TextView) helper.getView(R.id.tv_tag);
                    // Only the first tag is shown. INVISIBLE keeps the tag's space, so rows stay
                    // aligned.
                    if (null != item.tags && !item.tags.isEmpty()) {
                        tagView.setText(item.tags.get(0));
                        tagView.setVisibility(View.VISIBLE);
                    } else {
                        tagView.setVisibility(View.INVISIBLE);
                    }
                    helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            String url = item.url;
                            if (StringUtil.isEmpty(url)) {
                                return;
                            }

                            // The imgPre=1 flag is added with the right separator: "a?b=1" becomes
                            // "a?b=1&imgPre=1" and "a" becomes "a?imgPre=1".
                            url += (url.contains("?") ? "&imgPre=1" : "?imgPre=1");
                            Navigator.openIfValid(url);
                        }
                    });
                }
            }
        };
        contentRecyclerView.setAdapter(contentAdapter);

        // 目录
        catalogAdapter = new CatalogAdapter(getActivity());
        catalogAdapter.setOnCatalogClickListener(new CatalogAdapter.OnCatalogClickListener() {
            @Override
            public void onCatalogClick(View view, CatalogAdapter.CatalogViewHolder holder, HomeIndex.WikiList.CatalogItem item) {
                // The selected catalog is set before reload so the reload fetches that catalog.
                // The list then jumps back to its top.
                HomeWikiFragment.this.getViewModel().selectedCatalogId = item.catalogId;
                HomeWikiFragment.this.getViewModel().reload();
                contentRecyclerView.scrollToPosition(0);
            }
        });
        catalogRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        catalogRecyclerView.setAdapter(catalogAdapter);

        pullRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                HomeWikiFragment.this.getViewModel().loadContent();
            }
        });
    }

    @Override
    public void observeViewModel() {

        getViewModel().catalogData.observe(this, new Observer<ArrayList<HomeIndex.WikiList.CatalogItem>>() {
            @Override
            public void onChanged(ArrayList<HomeIndex.WikiList.CatalogItem> catalogItems) {
                // A null or empty catalog list leaves the strip as it was.
                if (catalogItems != null && !catalogItems.isEmpty()) {
                    catalogAdapter.replaceAll(catalogItems);
                }
            }
        });

        getViewModel().contentInfoData.observe(this, new Observer<HomeIndex.WikiList.ContentInfo>() {
            @Override
            public void onChanged(HomeIndex.WikiList.ContentInfo contentInfo) {
                contentAdapter.replaceAll(contentInfo.list);
            }
        });

        getViewModel().contentData.observe(this, new Observer<HomeIndex.WikiList.ContentInfo>() {
            @Override
            public void onChanged(HomeIndex.WikiList.ContentInfo contentInfo) {
                // An empty result on page 1 shows the empty view, clears the list and disables
                // load-more. An empty result on any later page finishes load-more with no more data.
                if (contentInfo == null || contentInfo.list == null || contentInfo.list.isEmpty()) {
                    if (HomeWikiFragment.this.getViewModel().page == 1) {
                        HomeWikiFragment.this.getPageListener().onPageStart();
                        contentAdapter.clear();
                        pullRefreshLayout.setEnableLoadMore(false);
                    } else {
                        pullRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else { // success
                    pullRefreshLayout.setEnableLoadMore(true);
                    HomeWikiFragment.this.getPageListener().onPageEnd();
                    // Page 1 replaces the list and later pages append to it. Page is then
                    // increased, so after page 1 loads it becomes 2 for the next load-more.
                    if (HomeWikiFragment.this.getViewModel().page == 1) {
                        contentAdapter.replaceAll(contentInfo.list);
                    } else {
                        contentAdapter.addAll(contentInfo.list);
                    }
                    HomeWikiFragment.this.getViewModel().page++;
                    // hasNext decides whether load-more stays open or is marked as having no more
                    // data.
                    if (contentInfo.hasNext) {
                        pullRefreshLayout.finishLoadMore();
                    } else {
                        pullRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }
        });

    }

    @Override
    public void onContentReady() {

    }

    @Override
    public PullRefreshLayout getPullRefreshLayout() {
        return pullRefreshLayout;
    }
}

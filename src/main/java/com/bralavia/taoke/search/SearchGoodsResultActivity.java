/*
 * Shows paged goods results for one keyword. The view model reads the keyword from the launch
 * bundle and posts it to keywordLive. The observer fills the search box and calls autoRefresh,
 * whose onRefresh resets pageIndex to 1 and asks the view model for that page. Each page comes
 * back through resultLive into bindPagedList, where the callback advances pageIndex so that a
 * pull-up load-more asks for the next page. A keyword typed here replaces the view model's
 * keyword, is saved to SearchHistoryStore and starts the same refresh cycle. A floating button
 * scrolls to the top and is shown or hidden when scrolling stops.
 */
package com.bralavia.taoke.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.btl.page.ToolbarStyler;
import com.miretor.stl.adapter.BaseRecyclerAdapter;
import com.miretor.stl.adapter.ViewHolderHelper;
import com.miretor.stl.pullrefresh.PullRefreshLayout;
import com.miretor.stl.pullrefresh.api.RefreshLayout;
import com.miretor.stl.pullrefresh.listener.OnRefreshLoadMoreListener;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.FastScrollLinearLayoutManager;
import com.miretor.stl.util.KeyboardUtil;
import com.miretor.stl.util.StringUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.page.PagedRecyclerCallback;
import com.bralavia.component.util.ToastUtil;
import com.bralavia.taoke.R;
import com.bralavia.taoke.base.BackTopAnimator;
import com.bralavia.taoke.base.GoodsListAdapter;
import com.bralavia.taoke.base.api.model.SearchItem;
import com.bralavia.view.EditTextWithDelete;

public class SearchGoodsResultActivity extends BaseActivity<SearchGoodsResultViewModel> {


    private PullRefreshLayout refreshLayout;

    private ImageButton backButton;

    private EditTextWithDelete searchInput;

    private RecyclerView resultList;

    private GoodsListAdapter resultAdapter;

    private FloatingActionButton goTopButton;

    /**
     * Page to request next. It is set to 1 on refresh and increased by one in onDataChanged after
     * each bound page; for example, a refresh loads page 1, binding moves the index to 2, and
     * load-more then asks for page 2.
     */
    private int pageIndex;


    @Override
    public int getLayoutId() {
        return R.layout.activity_tk_search_result;
    }

    @Override
    public void bindView(View rootView) {
        this.backButton = (ImageButton)findViewById(R.id.toolbar_result_back);
        this.searchInput = (EditTextWithDelete)findViewById(R.id.et_result_search);
        this.resultList = (RecyclerView)findViewById(R.id.search_list);
        this.refreshLayout = (PullRefreshLayout)findViewById(R.id.pull_refresh);
        this.goTopButton = (FloatingActionButton)findViewById(R.id.fa_go_top);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        setTitle("商品搜索结果");
        resetPageState();

        backButton.setOnClickListener(backClickListener);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(TextUtils.isEmpty(searchInput.getTextValue())) {
                        ToastUtil.show("请输入搜索关键字");
                    } else {
                        // The keyword is set on the view model directly, not through keywordLive,
                        // so that observer does not fire again; autoRefresh then reloads page 1
                        // with the new keyword.
                        getViewModel().keyword = searchInput.getTextValue();
                        // Saving moves a repeated word to the front of the history rather than
                        // duplicating it.
                        SearchHistoryStore.saveKeyword(getContext(), searchInput.getTextValue());
                        refreshLayout.autoRefresh();
                    }
                    return true;
                }
                return false;
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests pageIndex as the last bind left it, without resetting it.
                getViewModel().loadPage(pageIndex);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The keyboard is hidden on every refresh, including the automatic first one.
                KeyboardUtil.hideSoftInput(getActivity(), searchInput);
                pageIndex = 1;
                getViewModel().loadPage(pageIndex);
            }
        });

        resultAdapter = new GoodsListAdapter(this);
        resultList.setLayoutManager(new FastScrollLinearLayoutManager(this));
        resultList.setAdapter(resultAdapter);
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                FastScrollLinearLayoutManager layoutManager = (FastScrollLinearLayoutManager)recyclerView.getLayoutManager();
                // A missing layout manager counts as position 0, which hides the button.
                int position = layoutManager != null ? layoutManager.findFirstVisibleItemPosition() : 0;
                // The button is toggled only once scrolling stops, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (0 == position) {
                        BackTopAnimator.hide(goTopButton);
                    } else {
                        BackTopAnimator.show(goTopButton);
                    }
                }
            }
        });

        goTopButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                resultList.smoothScrollToPosition(0);
                // Hidden at once instead of waiting for the idle check after the smooth scroll.
                BackTopAnimator.hide(goTopButton);
            }
        });
    }

    @Override
    public void observeViewModel() {
        SearchGoodsResultViewModel model = this.getViewModel();
        model.keywordLive.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String keyword) {

                // A null or empty keyword leaves the page idle with an empty box until the user
                // types one.
                if(StringUtil.isNotEmpty(keyword)) {
                    searchInput.setText(keyword);
                    searchInput.setSelection(keyword.length());
                    refreshLayout.autoRefresh();
                }
            }
        });

        model.resultLive.observe(this, new Observer<PagedList<SearchItem>>() {

            @Override
            public void onChanged(PagedList<SearchItem> result) {
                // Null results are skipped without touching the list or pageIndex.
                if(result == null)
                    return;
                // pageIndex is still 1 only for the first page of a refresh, because it grows only
                // when a page is bound, so only that page scrolls the list back to the top.
                if(pageIndex == 1){
                    resultList.scrollToPosition(0);
                }
                bindPagedList(result, resultAdapter);
            }
        });

    }

    /**
     * Hands hasNext, the requested page number and the items to PagedRecyclerCallback, which works
     * on the adapter and the refresh layout; the overrides below link its events to this page's
     * state.
     */
    private <T> void bindPagedList(PagedList<T> pagedList, BaseRecyclerAdapter<T, ViewHolderHelper> adapter) {
        PagedRecyclerCallback<T> callback = new PagedRecyclerCallback<T>(refreshLayout, adapter) {

            @Override
            protected void onDataChanged() {
                // Advancing here, after the page is taken in, is what makes the next onLoadMore
                // ask for the following page.
                pageIndex++;
            }

            @Override
            protected void onHasData() {
                // Forwards to the page listener's onPageEnd when the result has items; onEmpty
                // below forwards to onPageStart instead.
                getPageListener().onPageEnd();
            }

            @Override
            protected void onEmpty() {
                getPageListener().onPageStart();
            }
        };
        // pageIndex is passed by value when this line runs, before any onDataChanged increment
        // that this call triggers.
        callback.onPageResult(pagedList.hasNext, pageIndex, pagedList.list);
    }

    @Override
    protected ToolbarStyler createLoadingView() {
        return getToolbarStyler()
                .withViewPadding(findViewById(R.id.status_padding_view), R.color.color_white)
                .withDefaults();
    }

    @Override
    public PullRefreshLayout getPullRefreshLayout() {
        return this.refreshLayout;
    }

    private ThrottledClickListener backClickListener = new ThrottledClickListener() {
        @Override public void onThrottledClick(View v) {
            if (v == backButton) {
                finish();
            }
        }
    };

    @Override
    public String getPageName2() {
        return "TAOKE";
    }

    /**
     * Bundle key for the keyword, shared with SearchGoodsHistoryActivity and
     * SearchGoodsResultViewModel; package-private.
     */
    static final String EXTRA_KEY = "key";



}

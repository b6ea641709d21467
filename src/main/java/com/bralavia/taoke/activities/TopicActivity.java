/*
 * Shows a paged topic list under a header image, as a single column or a two-column grid depending
 * on the "itemType" argument. Pull-to-refresh resets the view model's page to 1 before loading,
 * while load-more requests whatever page the last result left. Each topicResult emission is handed
 * to PageLoader, whose callback advances the shared page counter and reports empty state to the
 * page listener. The back-to-top button scrolls the list and re-expands the app bar.
 */
package com.bralavia.taoke.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.btl.image.SimpleLoadListener;
import com.miretor.stl.adapter.SingleLayoutRecyclerAdapter;
import com.miretor.stl.pullrefresh.PullRefreshLayout;
import com.miretor.stl.pullrefresh.api.RefreshLayout;
import com.miretor.stl.pullrefresh.listener.OnRefreshLoadMoreListener;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.FastScrollGridLayoutManager;
import com.miretor.stl.ui.widget.FastScrollLinearLayoutManager;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.ScreenUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.page.PageLoader;
import com.bralavia.taoke.R;
import com.bralavia.taoke.activities.model.TopicResult;
import com.bralavia.taoke.base.TopicGridAdapter;
import com.bralavia.taoke.base.TopicListAdapter;
import com.bralavia.taoke.base.api.model.SearchItem;

public class TopicActivity extends BaseActivity<TopicViewModel> {

    private AppBarLayout appBarLayout;
    private View topView;
    private ImageView topImage;
    private PullRefreshLayout pullRefresh;
    private RecyclerView recyclerView;
    private FloatingActionButton goTopButton;

    /**
     * A value of 1 selects the list layout and any other value selects the grid; it is set in
     * readArguments and read by initView.
     */
    private int itemType;
    private SingleLayoutRecyclerAdapter<SearchItem> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic;
    }

    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);
        // Defaults to 1, the list layout, when the argument is absent.
        itemType =  args.getInt("itemType", 1);
    }

    @Override
    public void bindView(View contentView) {
        appBarLayout =  findViewById(R.id.app_bar_layout);
        topView = findViewById(R.id.view_top);
        topImage =  findViewById(R.id.top_image);
        pullRefresh =  findViewById(R.id.pull_refresh);
        recyclerView =  findViewById(R.id.recycle_view);
        goTopButton =  findViewById(R.id.fa_go_top);
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        // Layout manager, adapter and header padding must agree: 1 gives a linear layout with
        // TopicListAdapter and no gap, and any other value gives a two-column grid with
        // TopicGridAdapter and an 8dp gap under the header. If readArguments has not run, itemType
        // is 0 and the grid is used.
        if (itemType == 1) {
            recyclerView.setLayoutManager(new FastScrollLinearLayoutManager(getContext()));
            adapter = new TopicListAdapter(this);
            topView.setPadding(0, 0, 0, DensityUtil.dp2px(0));
        } else {
            recyclerView.setLayoutManager(new FastScrollGridLayoutManager(getContext(), 2));
            adapter = new TopicGridAdapter(this);
            topView.setPadding(0, 0, 0, DensityUtil.dp2px(8));
        }

        recyclerView.setAdapter(adapter);

        pullRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page first makes the reload fetch the first page, which also makes the
                // observer reload the header image.
                getViewModel().page = 1;
                getViewModel().loadTopics();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Leaves page unchanged, because onPageNumberChanged already advanced it after the
                // previous result.
                getViewModel().loadTopics();
            }
        });
        goTopButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                recyclerView.smoothScrollToPosition(0);
                // Expanding the app bar as well brings the header back into view, not just the
                // first row.
                appBarLayout.setExpanded(true);
            }
        });
    }

    @Override
    public PullRefreshLayout getPullRefreshLayout() {
        return pullRefresh;
    }

    @Override
    public void observeViewModel() {
        getViewModel().title.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                setTitle(s);
            }
        });

        getViewModel().topicResult.observe(this, new Observer<TopicResult>() {
            @Override
            public void onChanged(final TopicResult result) {
                // A null result is ignored here, and TopicViewModel may post null for pages after
                // the first.
                if (result == null) {
                    return;
                }

                // page is read before PageLoader receives the result, so it still holds the page
                // just fetched, and the header image is loaded only for page 1.
                if (getViewModel().page == 1) {
                    ImageLoader.preloadWithSize(result.image, ScreenUtil.getScreenWidth(getContext()), DensityUtil.dp2px(1), new SimpleLoadListener() {
                        @Override
                        public void onResourceReady(Bitmap bitmap) {
                            topImage.setImageBitmap(bitmap);
                            topView.setVisibility(View.VISIBLE);
                        }
                    });

                }
                // page is a long in the view model and is narrowed to int for PageLoader.
                PageLoader.loadRecyclerAdapterList(pullRefresh, (int)getViewModel().page, result, adapter, new PageLoader.OnRefreshControlListener() {
                    @Override
                    public void onPageNumberChanged(int pageNumber) {
                        // A nonzero nextPage from the result takes priority; when it is 0, the
                        // number PageLoader passes in is used instead. For nextPage 3, the next
                        // load-more requests page 3.
                        if (result.nextPage != 0) {
                            getViewModel().page = result.nextPage;
                        } else {
                            getViewModel().page = pageNumber;
                        }
                    }

                    @Override
                    public void onEmptyStateChanged(boolean empty) {
                        if (empty) {
                            getPageListener().onPageStart();
                        } else {
                            getPageListener().onPageEnd();
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getPageName2() {
        return "TAOKE";
    }

}

/*
 * Shows one banner's topic page: a header image, a title and a list of goods, with pull-to-refresh
 * and a button that returns to the top. bindView looks up the views, and initView attaches the
 * goods adapter, the refresh listener and the go-to-top button. observeViewModel then reacts to
 * three view-model streams. The title sets the page title, each result is handed to PageLoader to
 * fill the adapter, and the image address is preloaded and shown once its bitmap is ready. Each
 * refresh goes back to the view model and returns through the same result stream.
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
import com.miretor.stl.pullrefresh.listener.OnRefreshListener;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.FastScrollLinearLayoutManager;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.ScreenUtil;
import com.miretor.stl.util.StringUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.page.PageLoader;
import com.bralavia.taoke.R;
import com.bralavia.taoke.activities.model.BannerTopicResult;
import com.bralavia.taoke.base.GoodsListAdapter;
import com.bralavia.taoke.base.api.model.SearchItem;

public class BannerTopicActivity extends BaseActivity<BannerTopicViewModel> {

    private ImageView topImage;
    private PullRefreshLayout pullRefreshLayout;
    private RecyclerView recyclerView;
    private FloatingActionButton goTopButton;
    private AppBarLayout appBarLayout;
    /**
     * Null until initView creates it, and the result observer passes it to PageLoader, so results
     * must not arrive before initView has run.
     */
    private SingleLayoutRecyclerAdapter<SearchItem> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_banner_topic;
    }

    @Override
    public void bindView(View view) {
        topImage = findViewById(R.id.iv_top);
        pullRefreshLayout = findViewById(R.id.pull_refresh);
        recyclerView = findViewById(R.id.recycle_view);
        appBarLayout = findViewById(R.id.app_bar_layout);
        goTopButton = findViewById(R.id.fa_go_top);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        recyclerView.setLayoutManager(new FastScrollLinearLayoutManager(getContext()));
        adapter = new GoodsListAdapter(this);
        recyclerView.setAdapter(adapter);

        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The reload's outcome returns through resultLiveData rather than through this
                // listener.
                getViewModel().loadBanner();
            }
        });

        goTopButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Scrolling the list alone would leave the app bar collapsed, so it is expanded as
                // well to bring the header image back into view.
                recyclerView.smoothScrollToPosition(0);
                appBarLayout.setExpanded(true);
            }
        });
    }

    @Override
    public PullRefreshLayout getPullRefreshLayout() {
        return pullRefreshLayout;
    }

    @Override
    public void observeViewModel() {
        getViewModel().titleLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                setTitle(value);
            }
        });

        getViewModel().resultLiveData.observe(this, new Observer<BannerTopicResult>() {
            @Override
            public void onChanged(BannerTopicResult value) {
                // A null result leaves the list and the empty state exactly as they were.
                if (value == null) {
                    return;
                }

                // The page number is always 1, so each result is loaded as a first page and
                // replaces what the adapter held before. The empty-state callback maps an empty
                // list to onPageStart and a non-empty list to onPageEnd.
                PageLoader.loadRecyclerAdapterList(pullRefreshLayout, 1, value, adapter, new PageLoader.OnRefreshControlListener() {
                    @Override
                    public void onPageNumberChanged(int pageNumber) {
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

        getViewModel().imageLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // With no image address, topImage keeps whatever visibility the layout gave it.
                if (StringUtil.isEmpty(value)) {
                    return;
                }

                // The preload size arguments are the screen width and one dp converted to pixels.
                // The image view is made visible only inside the ready callback, so a failed load
                // never reveals an empty header.
                ImageLoader.preloadWithSize(value,
                        ScreenUtil.getScreenWidth(getContext()),
                        DensityUtil.dp2px(1.0F),
                        new SimpleLoadListener() {
                            @Override
                            public void onResourceReady(Bitmap bitmap) {
                                topImage.setImageBitmap(bitmap);
                                topImage.setVisibility(View.VISIBLE);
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

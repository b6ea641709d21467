/*
 * Home tab built on the template list. It draws its own header under the status bar, fades the
 * header's background in as the list scrolls, hides the header during a pull-down and shows the
 * unread message count. observeResult() returns false, so the base class hides the status padding
 * view, and the header gets top padding equal to the status bar height instead.
 */
package com.bralavia.biz.home.fragment;

import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.miretor.stl.ui.click.OnSingleClickListener;
import com.miretor.stl.ui.widget.MessageBubbleView;
import com.miretor.stl.util.UICompatUtils;
import com.bralavia.biz.home.R;
import com.bralavia.biz.home.base.BaseTemplateFragment;
import com.bralavia.component.router.Navigator;

public class HomeIndexFragment extends BaseTemplateFragment<HomeIndexViewModel> {

    private RelativeLayout homeHeaderLayout;
    private View homeHeaderSearchView;
    private View messageEntry;
    private MessageBubbleView messageBubble;

    /**
     * 距离顶部阀值在440
     */
    private int scrollThreshold = 440;
    /**
     * 列表累计滚动距离
     */
    private int scrollOffset = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_index;
    }

    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);
        homeHeaderLayout = (RelativeLayout) findViewById(R.id.ll_search);
        homeHeaderSearchView = findViewById(R.id.rl_search_jump);
        messageEntry = findViewById(R.id.view_message);
        messageBubble = (MessageBubbleView) findViewById(R.id.mb_home_header_msg);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        resetTitle();
        int statusBarHeight = getStatusBarHeight();
        // Padding is added only when a positive status bar height is reported.
        if (statusBarHeight > 0) {
            homeHeaderLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is added on every scroll event, so scrollOffset tracks the distance from the
                // top of the list.
                scrollOffset += dy;
                if (scrollOffset == 0) {
                    // At the very top the header background is fully transparent.
                    homeHeaderLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                } else if (scrollOffset <= scrollThreshold) {
                    // Alpha grows linearly with the offset. At 220 it is 220/440*255 = 127.5,
                    // which the cast makes 127; at 440 it reaches 255.
                    float alpha = (((float) scrollOffset) / scrollThreshold) * 255;
                    homeHeaderLayout.setBackgroundColor(Color.argb((int) alpha, 0xb3, 0x74, 0x36));
                } else if (homeHeaderLayout.getBackground() != new ColorDrawable(UICompatUtils.a(getContext(), R.color.color_01))) {
                    homeHeaderLayout.setBackgroundColor(Color.argb(0xff, 0xb3, 0x74, 0x36));
                }
            }
        });

        // 顶部搜索
        homeHeaderSearchView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Navigator.open("search/show");
            }
        });

        // 顶部右侧消息
        messageEntry.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Navigator.open("message/list");
            }
        });
    }

    @Override
    protected void onPullDownStart() {
        super.onPullDownStart();
        // The header is hidden while the pull-down runs and is shown again when the refresh layout
        // returns to idle.
        homeHeaderLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onRefreshEnd() {
        super.onRefreshEnd();
        homeHeaderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void observeData() {
        super.observeData();
        getViewModel().messageCountLiveData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer data) {
                // Null counts are ignored and leave the bubble unchanged.
                if (data != null) {
                    messageBubble.setNumber(data);    // 小红点
                }
            }
        });
    }

    @Override
    protected boolean observeResult() {
        // Returning false makes the base class hide the status padding view, since this header
        // covers the status bar itself.
        return false;
    }

    @Override
    protected int getTabIndex() {
        // Tab index 0 is appended to the title bar search route.
        return 0;
    }
}

/*
 * Builds the home index tab, which has a search bar over a pull-to-refresh area, an optional guide
 * banner in the refresh header, and a pager of wiki categories below. bindView looks up the views,
 * initView sizes the search bar and wires the click handlers, and observeViewModel reacts to the
 * view model's live data. That data covers the unread message count, the wiki category list, the
 * banner config (applied by applyHeaderStyle) and banner clicks. While the list is dragged,
 * onPullProgress fades the search bar and moves the banner image, but only when the banner has a
 * guide image. Scanning a code opens the scanner route, and its result is handled in one of four
 * ways: a plain-text dialog, a direct route, a route looked up from an "sm" parameter, or opening
 * the URL.
 */
package com.bralavia.ghs.home.tab.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;

import com.eastwood.common.mis.MisService;
import com.miretor.btl.image.ImageLoader;
import com.miretor.btl.image.SimpleLoadListener;
import com.miretor.btl.page.Dismissible;
import com.miretor.stl.pullrefresh.api.PullHeaderListener;
import com.miretor.stl.pullrefresh.api.RefreshHeader;
import com.miretor.stl.pullrefresh.api.RefreshLayout;
import com.miretor.stl.pullrefresh.header.TwoLevelHeader;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.CustomViewPager;
import com.miretor.stl.ui.widget.MessageBubbleView;
import com.miretor.stl.ui.widget.SlidingTabLayout;
import com.miretor.stl.util.ClipboardUtil;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.EncodeUtil;
import com.miretor.stl.util.ScreenUtil;
import com.miretor.stl.util.StringUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.bralavia.component.page.dialog.DialogHelper;
import com.bralavia.component.page.dialog.DialogOptions.CopyAction;
import com.bralavia.component.page.dialog.DialogOptions.DialogButton;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteCallbackAdapter;
import com.bralavia.component.router.RouteUrl;
import com.bralavia.component.util.ToastUtil;
import com.bralavia.ghs.base.util.AppUtils;
import com.bralavia.ghs.global.data.RouteInfo;
import com.bralavia.ghs.global.data.RouteManager;
import com.bralavia.ghs.home.R;
import com.bralavia.ghs.home.tab.base.HomeListFragment;
import com.bralavia.ghs.home.tab.data.model.GuideConfig;
import com.bralavia.ghs.home.tab.data.model.HomeIndex;
import com.bralavia.view.PullRefreshHeader;

import java.util.List;
import java.util.Map;

public class HomeIndexFragment extends HomeListFragment<HomeIndexViewModel> {

    private ImageView topImage;
    private RelativeLayout searchLayout;
    private PullRefreshHeader refreshHeader;
    private AppBarLayout appBarLayout;
    private View searchJumpView;
    private View messageView;
    private MessageBubbleView messageBubbleView;
    private View scanView;
    private TwoLevelHeader twoLevelHeader;

    // bottom widget
    private TextView bottomTitle;
    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;

    /**
     * Layout params of the app bar's first child, cached in initView. The wiki list observer
     * changes their scroll flags, so initView must run before that observer first fires.
     */
    private AppBarLayout.LayoutParams appBarLayoutParams;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_index;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        searchJumpView = findViewById(R.id.rl_search_jump);
        messageView = findViewById(R.id.view_message);
        messageBubbleView = (MessageBubbleView) findViewById(R.id.mb_home_header_msg);
        scanView = findViewById(R.id.view_scan);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.view_page);

        bottomTitle = (TextView) findViewById(R.id.bottom_title);
        twoLevelHeader = (TwoLevelHeader) findViewById(R.id.two_level);
        topImage = (ImageView) findViewById(R.id.image_top);
        refreshHeader = (PullRefreshHeader) findViewById(R.id.refresh_header);

        searchLayout = (RelativeLayout) findViewById(R.id.ll_search);
    }

    @Override
    protected int statusBarColor() {
        // A colour resource: the search bar reaches under the status bar, so no colour of its own.
        return android.R.color.transparent;
    }

    @Override
    protected void onPullProgress(RefreshHeader header, boolean isDragging, float prevPercent, final int prevOffset, int knockbackDistance, int maxDistance) {
        super.onPullProgress(header, isDragging, prevPercent, prevOffset, knockbackDistance, maxDistance);
        // This only runs while a guide image is set. The search bar's alpha is 1 - min(percent,
        // 1), so a 50% pull gives 0.5 and a full pull hides it. The top image is placed at
        // min(offset - imageHeight + searchHeight, layoutHeight - imageHeight), so its bottom edge
        // follows the pull. For example, offset 300, image 200 and search 100 give 200, and the
        // image can never sit below the layout's bottom.
        if (null != getViewModel().banner && StringUtil.isNotEmpty(getViewModel().banner.getGuideImagePath())) {
            // 搜索框逐渐透明
            searchLayout.setAlpha(1.0F - Math.min(prevPercent, 1.0F));

            // 浮层广告一直停留在搜索框的底部
            topImage.setTranslationY(Math.min(prevOffset - topImage.getHeight() + searchLayout.getLayoutParams().height, refreshLayout.getLayout().getHeight() - topImage.getHeight()));
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // This tab shows its own search bar instead of the title bar.
        clearStatus();

        // The search bar becomes 44dp plus this height, and both the refresh layout's top padding
        // and the refresh header's top margin are set to match. At density 3 with 72px, that is
        // 132 + 72 = 204px. A value of zero or less leaves the XML sizes as they are.
        int statusBarHeight = getToolbarHeight();
        if (statusBarHeight > 0) {
            ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) searchLayout.getLayoutParams();
            layoutParams.height = DensityUtil.dp2px(44.0F) + statusBarHeight;
            refreshLayout.setPadding(0, layoutParams.height, 0, 0);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshHeader.getLayoutParams();
            params.topMargin = layoutParams.height;
        }

        appBarLayoutParams = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();

        ///////////////////////////////////////////////////////////////////////////
        // listeners
        ///////////////////////////////////////////////////////////////////////////

        refreshLayout.setEnableLoadMore(false);

        searchJumpView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Navigator.open("search/show");
            }
        });

        messageView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                Navigator.open("message/list");
            }
        });

        scanView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The scanner is opened as a route with a callback, and the scan result comes back
                // in onResult.
                Navigator.openWithCallback(HomeIndexFragment.this.getActivity(), RouteUrl.create("scanner/showscan").toString(), new RouteCallbackAdapter() {
                    @Override
                    public void onResult(final FragmentActivity activity, int requestCode, int resultCode, final Intent data) {
                        // Nothing happens unless the result is RESULT_OK and an intent was
                        // returned.
                        if (resultCode == Activity.RESULT_OK && data != null) { // 解析到结果
                            final String qrResult = data.getStringExtra("qrResult");
                            if (StringUtil.isEmpty(qrResult)) {
                                ToastUtil.show("未扫描出结果");
                                return;
                            }

                            // Any text that is not an http, https or ghs link is shown in a dialog
                            // whose one button copies it to the clipboard.
                            if (!qrResult.startsWith("http://") && !qrResult.startsWith("https://") && !qrResult.startsWith("ghs://")) {
                                DialogHelper.showContentDialog(HomeIndexFragment.this.getActivity(), qrResult, new DialogButton[]{new CopyAction("复制到剪切板") {
                                    @Override
                                    public boolean onClick(Dismissible dismissible) {
                                        ClipboardUtil.copy(activity, qrResult);
                                        HomeIndexFragment.this.getMessageSink().showMessage("已复制到剪切板");
                                        // The return value comes from CopyAction's own onClick, so
                                        // dismissal follows that behaviour.
                                        return super.onClick(dismissible);
                                    }
                                }});
                                return;
                            } else {
                                // 是app页面跳转路由就直接进行路由处理
                                if (qrResult.startsWith("ghs://")) {
                                    Navigator.openIfValid(activity, qrResult);
                                    return;
                                } else {
                                    // For http(s) links, the query is parsed into a raw Map, so
                                    // values are cast to String.
                                    Map urlParams = AppUtils.parseQueryParams(qrResult);
                                    // A non-empty "sm" parameter (for example "sm=abc") is sent to
                                    // RouteManager to be turned into a route, instead of opening
                                    // the link itself.
                                    if (urlParams.containsKey("sm") && StringUtil.isNotEmpty((String) urlParams.get("sm"))) {
                                        String sm = (String) urlParams.get("sm");
                                        // The request is tied to the view model's message host.
                                        MisService.getService(RouteManager.class).requestRoute(HomeIndexFragment.this.getViewModel().getMessageHost(), sm, new RouteManager.RouteCallback() {
                                            @Override
                                            public void onRoute(RouteInfo routeInfo) {
                                                // The route is followed only if it exists, has not
                                                // expired and has a URL. In any other case the user
                                                // sees a message.
                                                if (routeInfo != null && !routeInfo.hasExpired && StringUtil.isNotEmpty(routeInfo.routeUrl)) {
                                                    Navigator.openIfValid(routeInfo.routeUrl);
                                                    return;
                                                }
                                                HomeIndexFragment.this.getMessageSink().showMessage("该课程推荐码已失效");
                                            }
                                        });
                                        // Returning here stops the raw link from also being
                                        // opened, because the route lookup answers later through
                                        // its callback.
                                        return;
                                    }
                                    // An http(s) link with no usable "sm" parameter is opened as
                                    // it is.
                                    Navigator.openIfValid(activity, qrResult);
                                }
                            }
                        }
                    }
                });

            }
        });

        twoLevelHeader.setOnTwoLevelListener(new PullHeaderListener() {
            @Override
            public boolean onTwoLevel(RefreshLayout refreshLayout) {
                // Reaching the second level of the two-level header counts as a banner click and
                // is passed to the view model.
                HomeIndexFragment.this.getViewModel().onBannerClick();
                return false;
            }
        });

    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();

        getViewModel().unreadCount.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                // A null count is ignored, so the bubble keeps its last number.
                if (count != null) {
                    messageBubbleView.setNumber(count);
                }
            }
        });

        getViewModel().wikiListData.observe(this, new Observer<HomeIndex.WikiList>() {
            @Override
            public void onChanged(HomeIndex.WikiList wikiList) {
                // A null list, or one with no categories, hides the whole bottom section. Setting
                // the scroll flags to 0 keeps the app bar from scrolling away when there is
                // nothing beneath it.
                if (wikiList == null || wikiList.categories == null || wikiList.categories.isEmpty()) {
                    bottomTitle.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    appBarLayoutParams.setScrollFlags(0);
                    return;
                }

                bottomTitle.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                // With SCROLL and EXIT_UNTIL_COLLAPSED, the app bar scrolls off as the pager
                // content scrolls, until it reaches its collapsed height.
                appBarLayoutParams.setScrollFlags(
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                );

                // Each emission builds a new adapter on the child fragment manager, so the tabs
                // always match the latest category list.
                CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), wikiList.categories, wikiList.content);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // Tab and page 0 are selected together, and the page change is not animated.
                tabLayout.onPageSelected(0);
                viewPager.setCurrentItem(0, false);
                // The offscreen limit is set to the category count, so every category page is kept
                // alive. With 5 categories the limit is 5.
                viewPager.setOffscreenPageLimit(wikiList.categories.size());
            }
        });

        // header style 配置变更
        getViewModel().bannerData.observe(this, new Observer<GuideConfig>() {
            @Override
            public void onChanged(GuideConfig config) {
                applyHeaderStyle(config);
            }
        });

        // header 点击跳转
        getViewModel().bannerClickData.observe(this, new Observer<GuideConfig>() {
            @Override
            public void onChanged(GuideConfig bannerModel) {
                // A banner with no page image does not navigate.
                String imagePath = bannerModel.getPageImagePath();
                if (StringUtil.isEmpty(imagePath)) return;

                // clickUrl and backgroundColor are encoded before being put into the route, but
                // the image paths are passed as they are.
                String routeUrl = RouteUrl.create("home/twolevel")
                        .put("imageFilePath", imagePath)
                        .put("clickUrl", EncodeUtil.encode(bannerModel.clickUrl))
                        .put("closeImg", bannerModel.getCloseImagePath())
                        .put("backgroundColor", EncodeUtil.encode(bannerModel.backgroundColor))
                        .toString();

                Navigator.openIfValid(routeUrl);
            }
        });

    }

    /**
     * There are two header modes. With a guide image, the header shows the banner, allows a deeper
     * drag and uses a white title. Without one, it gets a plain grey header, a shorter drag and the
     * same two-level header with the second level turned off.
     */
    private void applyHeaderStyle(GuideConfig bannerModel) {
        // The test matches the one in onPullProgress, so the fade and move effects only run in the
        // guide-image mode.
        if (null != bannerModel && StringUtil.isNotEmpty(bannerModel.getGuideImagePath())) {
            // The image is preloaded at screen width, and topImage only becomes visible once the
            // bitmap is ready.
            ImageLoader.preloadWithSize(bannerModel.getGuideImagePath(), ScreenUtil.getScreenWidth(getContext()), 1, new SimpleLoadListener() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    topImage.setImageBitmap(resource);
                    topImage.setVisibility(View.VISIBLE);
                }
            });
            twoLevelHeader.setMaxDragRate(4.0F);

            // When onlyShowGuide is set, the banner is shown but the second level is turned off on
            // both headers.
            twoLevelHeader.setTwoLevelEnabled(!bannerModel.onlyShowGuide);
            refreshHeader.setTwoLevelEnabled(!bannerModel.onlyShowGuide);

            refreshHeader.setTitleColor(Color.WHITE);
            // In banner mode the offset below the search bar comes from padding and the top margin
            // is zero. The other branch does the reverse and uses a margin with zero padding.
            refreshLayout.setPadding(0, searchLayout.getLayoutParams().height, 0, 0);
            ((RelativeLayout.LayoutParams) refreshLayout.getLayoutParams()).topMargin = 0;
        } else {
            twoLevelHeader.setTwoLevelEnabled(false);
            refreshHeader.setTwoLevelEnabled(false);
            topImage.setImageDrawable(null);
            twoLevelHeader.setMaxDragRate(2.5f);
            topImage.setVisibility(View.GONE);

            refreshHeader.setTitleColor(0xff666666);
            refreshLayout.setPadding(0, 0, 0, 0);
            // Only the no-banner branch sets twoLevelHeader again as the refresh header.
            refreshLayout.setRefreshHeader((RefreshHeader) twoLevelHeader);
            ((RelativeLayout.LayoutParams) refreshLayout.getLayoutParams()).setMargins(0, searchLayout.getLayoutParams().height, 0, 0);
        }
    }

    /**
     * Pager adapter over the category list, with one HomeWikiFragment for each category.
     */
    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        List<HomeIndex.WikiList.CategoryItem> categories;
        HomeIndex.WikiList.ContentInfo contentInfo;

        public CategoryPagerAdapter(FragmentManager manager, List<HomeIndex.WikiList.CategoryItem> categories, HomeIndex.WikiList.ContentInfo contentInfo) {
            super(manager);
            this.categories = categories;
            this.contentInfo = contentInfo;
        }

        @Override
        public Fragment getItem(int position) {
            HomeIndex.WikiList.CategoryItem item = categories.get(position);
            // Only the first category receives the preloaded contentInfo. The others get null.
            return HomeWikiFragment.newInstance(item.categoryId, item.catalogs, position == 0 ? contentInfo : null);
        }

        @Override
        public long getItemId(int position) {
            HomeIndex.WikiList.CategoryItem item = categories.get(position);
            // FragmentPagerAdapter uses this id to tag and reuse fragments, so a category with the
            // same id keeps its fragment. A category without an id falls back to its position, for
            // example 2.
            return item.categoryId == null ? position : item.categoryId.hashCode();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).categoryTitle;
        }

    }

    /**
     * The index tab has its own search bar, so the title bar gets no search icon.
     */
    @Override
    protected int getTabIndex() {
        // Returns tab index 0 for this fragment.
        return 0;
    }
}

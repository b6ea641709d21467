/*
 * Shows a two-column grid of goods grouped under full-width section titles, with a header image,
 * pull-to-refresh and a go-to-top button. The view model supplies one flat list in which
 * GreatBuyTitle rows come before each section's goods. Each row's itemType decides its span size,
 * its view type, its layout and how it is bound. bindGoodsItem fills one goods cell. It sizes the
 * image, picks a title, formats the prices with and without a coupon, shows sales and the coupon
 * tag, and opens the detail page on click. Empty data switches the page state through
 * getPageListener instead of clearing the grid.
 */
package com.bralavia.taoke.activities;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.btl.image.SimpleLoadListener;
import com.miretor.stl.adapter.SimpleRecyclerAdapter;
import com.miretor.stl.adapter.ViewHolderHelper;
import com.miretor.stl.pullrefresh.PullRefreshLayout;
import com.miretor.stl.pullrefresh.api.RefreshLayout;
import com.miretor.stl.pullrefresh.listener.OnRefreshListener;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.FastScrollGridLayoutManager;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.EncodeUtil;
import com.miretor.stl.util.ScreenUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.html.HtmlUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.taoke.R;
import com.bralavia.taoke.activities.model.GreatBuyTitle;
import com.bralavia.taoke.base.PriceFormatter;
import com.bralavia.taoke.base.api.model.SearchItem;

import java.util.List;

public class GreatBuyActivity extends BaseActivity<GreatBuyViewModel> {

    private LinearLayout topView;
    private ImageView topImage;
    private PullRefreshLayout pullRefreshLayout;
    private RecyclerView recyclerView;
    private SimpleRecyclerAdapter<SearchItem> adapter;
    private FloatingActionButton goTopButton;
    private AppBarLayout appBarLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_great_buy;
    }

    @Override
    public void bindView(View view) {
        topView = findViewById(R.id.view_top);
        topImage = findViewById(R.id.top_image);
        pullRefreshLayout = findViewById(R.id.pull_refresh);
        recyclerView = findViewById(R.id.recycle_view);
        appBarLayout = findViewById(R.id.app_bar_layout);
        goTopButton = findViewById(R.id.fa_go_top);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Two spans per row: a title takes both spans and a goods cell takes one.
        FastScrollGridLayoutManager layoutManager = new FastScrollGridLayoutManager(getContext(), 2);

        // Title rows span both columns, goods take one
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads adapter when it is called, not when it is created, so the
                // assignment further down is in place by the time the grid asks for span sizes.
                if (adapter.getItem(position).itemType == GreatBuyTitle.TYPE_TITLE) {
                    return 2;
                }
                if (adapter.getItem(position).itemType == GreatBuyTitle.TYPE_GOODS) {
                    return 1;
                }

                return 0;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        adapter = new SimpleRecyclerAdapter<SearchItem>(getContext()) {
            @Override
            protected int getViewType(int position) {
                // The view type is the row's itemType, so getLayoutResId and convert see the same
                // TYPE_ constants as the span lookup.
                return adapter.getItem(position).itemType;
            }

            @Override
            protected int getLayoutResId(int viewType) {
                // Only title rows get the title layout, and every other view type is inflated as a
                // goods cell.
                if (viewType == GreatBuyTitle.TYPE_TITLE) {
                    return R.layout.item_great_buy_title;
                }
                return R.layout.goods_vertical_item;
            }

            @Override
            protected void convert(int position, ViewHolderHelper holderHelper, SearchItem searchItem) {
                if (searchItem == null) {
                    return;
                }

                // The cast is sound because the view model only gives TYPE_TITLE to GreatBuyTitle
                // instances.
                if (holderHelper.getItemViewType() == GreatBuyTitle.TYPE_TITLE) {
                    GreatBuyTitle title = (GreatBuyTitle) searchItem;
                    holderHelper.applyText(R.id.title, title.title);
                } else {
                    bindGoodsItem(holderHelper, searchItem);
                }
            }
        };
        recyclerView.setAdapter(adapter);


        pullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads the whole topic, including the header image.
                getViewModel().loadData();
            }
        });

        goTopButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Scrolling alone would leave the app bar collapsed, so it is expanded too to show
                // the header.
                recyclerView.smoothScrollToPosition(0);
                appBarLayout.setExpanded(true);
            }
        });
    }

    @Override
    public void observeViewModel() {
        getViewModel().titleLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                setTitle(value);
            }
        });

        getViewModel().imageLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // The address is passed on without an empty check. The whole top container becomes
                // visible only when the bitmap is ready.
                ImageLoader.preloadWithSize(value,
                        ScreenUtil.getScreenWidth(getContext()),
                        DensityUtil.dp2px(1.0F),
                        new SimpleLoadListener() {
                            @Override
                            public void onResourceReady(Bitmap bitmap) {
                                topImage.setImageBitmap(bitmap);
                                topView.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });

        getViewModel().itemsLiveData.observe(this, new Observer<List<SearchItem>>() {
            @Override
            public void onChanged(List<SearchItem> value) {
                // The refresh indicator is stopped before the empty check so that it also ends
                // when nothing came back.
                pullRefreshLayout.finishRefresh();

                // Empty or null data only switches the page state. The adapter is not cleared, so
                // rows from an earlier load stay in place.
                if (value == null || value.isEmpty()) {
                    getPageListener().onPageStart();
                    return;
                }

                getPageListener().onPageEnd();
                // The whole list is replaced, and load-more is then closed because the topic
                // arrives in a single response with no further pages.
                adapter.replaceAll(value);
                pullRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }


    private void bindGoodsItem(ViewHolderHelper helper, final SearchItem item) {
        View itemView = helper.getItemView();
        // Right and bottom padding of 10dp on every cell gives the gaps between the two columns
        // and between rows.
        itemView.setPadding(0, 0, DensityUtil.dp2px(10.0F), DensityUtil.dp2px(10.0F));

        ImageView imageView = (ImageView) helper.getView(R.id.iv_icon);
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // The image is square to half the usable width. For example, a 1080px screen at density 3
        // gives 30dp = 90px, so the height is (1080 - 90) / 2 = 495px.
        imageLayoutParams.height = (ScreenUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(30.0F)) / 2;

        ImageLoader.display(imageView, item.itemPic);

        final TextView titleTv = (TextView) helper.getView(R.id.tv_title);
        TextView fullPriceTv = (TextView) helper.getView(R.id.tv_full_price);
        LinearLayout tagLayout = (LinearLayout) helper.getView(R.id.lyt_goods_tag);

        // The short title is preferred, and the full title is used when the short one is null or
        // empty.
        String title = item.itemShortTitle;
        if (StringUtil.isEmpty(title)) {
            title = item.itemTitle;
        }

        titleTv.setText(title);
        titleTv.setTag(title);
        titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // With a coupon, the crossed-out reserve price is shown and the main price line reads "券后"
        // followed by the final price. Without one, the reserve price is shown unlabelled and the
        // crossed-out price is hidden.
        if (item.couponAmount > 0) {
            fullPriceTv.setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag with just strike-through and anti-alias.
            fullPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            fullPriceTv.setText(String.format("¥%s", PriceFormatter.formatPrice(item.itemReservePrice)));

            helper.applyText(R.id.tv_rebate_price, HtmlUtil.fromHtml("券后 " +
                    HtmlUtil.colorText(UICompatUtils.getString(getContext(), R.string.str_rmb), "#F76507") +
                    HtmlUtil.styledText(PriceFormatter.formatPrice(item.itemFinalPrice), "#F76507", 32, true)));

        } else {
            helper.applyText(R.id.tv_rebate_price, HtmlUtil.fromHtml(
                    HtmlUtil.colorText(UICompatUtils.getString(getContext(), R.string.str_rmb), "#F76507") +
                            HtmlUtil.styledText(PriceFormatter.formatPrice(item.itemReservePrice), "#F76507", 32, true)));
            // Holders are recycled, so a cell that last showed a couponed item must hide its
            // crossed-out price again here.
            fullPriceTv.setVisibility(View.GONE);
        }

        helper.applyText(R.id.tv_total_sales, PriceFormatter.formatSales(item.itemSalesCount));

        // The tag's visibility follows the same couponAmount > 0 test used for the prices above.
        PriceFormatter.showCouponTag(tagLayout, item.couponAmount > 0, PriceFormatter.formatPrice(item.couponAmount));

        // The listener is replaced on each bind so that a recycled cell opens the item it now
        // shows.
        helper.getItemView().setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                PriceFormatter.openGoodsDetail(item.itemId, EncodeUtil.encode(item.itemShortTitle), item.activityId);
            }
        });
    }

    @Override
    public String getPageName2() {
        return "TAOKE";
    }
}

/*
 * Shows one category's page as a pull-to-refresh grid: a full-width grid of sub-category shortcuts
 * on top, then goods cards in two columns. The fragment passes the category id to its view model
 * through the arguments and forwards every page request to CategoryViewModel.loadPage. It redraws
 * the adapter whenever goodsLiveData emits a paged list. The six-span layout manager asks the
 * adapter for each item's view type; the adapter field is set in initView before the recycler
 * receives it. A refresh signal from the view model starts the pull-refresh control, and a scroll
 * listener shows or hides the back-to-top button.
 */
package com.bralavia.taoke.home.fragment;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.SimpleListAdapter;
import com.miretor.stl.adapter.SimpleRecyclerAdapter;
import com.miretor.stl.adapter.ViewHolderHelper;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.FastScrollGridLayoutManager;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.EncodeUtil;
import com.miretor.stl.util.ScreenUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.util.html.HtmlUtil;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.page.PullRefreshFragment;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteUrl;
import com.bralavia.taoke.R;
import com.bralavia.taoke.base.BackTopAnimator;
import com.bralavia.taoke.base.PriceFormatter;
import com.bralavia.taoke.home.model.CategoryGoodsResult;
import com.bralavia.taoke.home.model.CategoryListSection;
import com.bralavia.taoke.home.model.HomeItem;

public class CategoryFragment extends PullRefreshFragment<CategoryViewModel> {
    private RecyclerView recyclerView;
    /**
     * Holds goods items of view type 0 and the category section; both the span lookup and
     * getViewType read items back from it by position.
     */
    private SimpleRecyclerAdapter<HomeItem> adapter;

    /**
     * Stores the id under "categoryId", the key CategoryViewModel.getCategoryId reads, so the
     * category to fetch travels with the fragment's arguments.
     */
    public static CategoryFragment newInstance(long pageUniqueId) {
        Bundle args = new Bundle();
        args.putLong("categoryId", pageUniqueId);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getListLayoutId() {
        return R.layout.pull_refresh_common_recycleview;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Looked up here because initView uses this field to install the layout manager, the
        // adapter and the scroll listener.
        recyclerView = findViewById(R.id.pull_refresh_recycle_view);
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }


    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Six spans let the lookup below give a row either two halves of 3 spans or one item of
        // all 6.
        FastScrollGridLayoutManager manager = new FastScrollGridLayoutManager(getContext(), 6);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: a goods item (type 0) takes 3 of 6 spans, so two sit side by side; the
                // category section takes all 6 and fills its row alone.
                int viewType = adapter.getItem(position).getViewType();
                return viewType == 0 ? 3 : 6;
            }
        });
        recyclerView.setLayoutManager(manager);
        adapter = new SimpleRecyclerAdapter<HomeItem>(getContext()) {
            @Override
            protected void convert(int i, ViewHolderHelper helper, final HomeItem item) {
                if (item == null) {
                    return;
                }
                switch (getViewType(i)) {
                    case 0:
                        //goodsList
                        int index = i - 1;
                        // Goods cards pair up counting from position 1, with the category section
                        // at position 0: positions 1, 3, 5 (index 0, 2, 4) get 10dp left and
                        // right, positions 2, 4, 6 get only 10dp right, giving 10dp edges and a
                        // 10dp gap between columns; every card also gets 10dp bottom padding.
                        if (index % 2 == 1) {
                            helper.getItemView().setPadding(0, 0, DensityUtil.dp2px( 10), DensityUtil.dp2px( 10));
                        } else {
                            helper.getItemView().setPadding(DensityUtil.dp2px( 10), 0, DensityUtil.dp2px( 10), DensityUtil.dp2px( 10));
                        }
                        ImageView iv_icon = helper.getView(R.id.iv_icon);
                        LinearLayout.LayoutParams ivIconLayoutParams = (LinearLayout.LayoutParams) iv_icon.getLayoutParams();
                        int pxW = ScreenUtil.getScreenWidth(this.getContext());
                        // The image height is half the width left after the three 10dp gutters;
                        // for example, a 1080px screen at density 3 gives (1080 - 90) / 2 = 495px.
                        ivIconLayoutParams.height = (pxW - DensityUtil.dp2px( 30)) / 2;
                        ImageLoader.display(iv_icon, item.itemPic);
                        TextView tvTitile = helper.getView(R.id.tv_title);
                        TextView tvFullPrice = helper.getView(R.id.tv_full_price);
                        LinearLayout lytGoodsTag = helper.getView(R.id.lyt_goods_tag);
                        //设置文本
                        String title = item.itemShortTitle;
                        // The short title is preferred; the full title is used only when the short
                        // one is empty.
                        if (StringUtil.isEmpty(title)) {
                            title = item.itemTitle;
                        }
                        tvTitile.setText(title);
                        tvTitile.setTag(title);
                        tvTitile.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                        // Any coupon amount above zero switches the card to the coupon layout and
                        // turns on the coupon tag below.
                        boolean hasCoupon = item.couponAmount > 0;
                        if (hasCoupon) {
                            tvFullPrice.setVisibility(View.VISIBLE);
                            // Strike-through marks the reserve price as the old price;
                            // anti-aliasing is set along with it because setFlags replaces the
                            // whole flag set.
                            tvFullPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            tvFullPrice.setText(String.format("¥%s", PriceFormatter.formatPrice(item.itemReservePrice)));
                            // With a coupon, the main price line shows the final price after the
                            // 券后 prefix, while the struck-out reserve price sits above it.
                            String priceText = "券后 " + HtmlUtil.colorText(UICompatUtils.getString(getContext(), R.string.str_rmb), "#F76507")
                                    + HtmlUtil.styledText(PriceFormatter.formatPrice(item.itemFinalPrice),
                                    "#F76507", 32, true);
                            helper.applyText(R.id.tv_rebate_price, HtmlUtil.fromHtml(priceText));
                        } else {
                            // Without a coupon the reserve price becomes the main price, and the
                            // struck-out view is hidden so that a recycled card from a coupon item
                            // does not keep it visible.
                            String priceText = HtmlUtil.colorText(UICompatUtils.getString(getContext(), R.string.str_rmb), "#F76507")
                                        + HtmlUtil.styledText(PriceFormatter.formatPrice(item.itemReservePrice),
                                        "#F76507", 32, true);
                            helper.applyText(R.id.tv_rebate_price, HtmlUtil.fromHtml(priceText));
                            tvFullPrice.setVisibility(View.GONE);
                        }

                        helper.applyText(R.id.tv_total_sales,PriceFormatter.formatSales(item.itemSalesCount));

                        // The tag follows hasCoupon, so it is switched on or off on every bind
                        // rather than left from a previous item.
                        PriceFormatter.showCouponTag(lytGoodsTag, hasCoupon, PriceFormatter.formatPrice(item.couponAmount));
                        // A new listener replaces the one set for the view's previous item, so a
                        // recycled card opens the goods it now shows.
                        helper.getItemView().setOnClickListener(new ThrottledClickListener(){
                            @Override
                            public void onThrottledClick(View v) {
                                PriceFormatter.openGoodsDetail(item.itemId,EncodeUtil.encode(item.itemShortTitle),item.activityId);
                            }
                        });
                        break;
                    case 1:
                        //categorylist
                        GridView gridView = helper.getView(R.id.grid_view);
                        // Any item whose view type is not 0 gets the category layout, and this
                        // cast expects such items to be CategoryListSection objects.
                        CategoryListSection categoryList = (CategoryListSection) item;
                        // A new list adapter backed by the section's items is built on each bind
                        // of the section.
                        gridView.setAdapter(new SimpleListAdapter<CategoryGoodsResult.CategoryInfo.CategoryItem>(getContext(), R.layout.item_topic_grid, categoryList.items) {
                            @Override
                            protected void convert(int i, BaseAdapterHelper helpernew, final CategoryGoodsResult.CategoryInfo.CategoryItem categoryItem) {
                                if (categoryItem != null) {
                                    ImageLoader.display((ImageView) helpernew.getView(R.id.iv_icon), categoryItem.image);
                                    helpernew.setText2(R.id.tv_title, categoryItem.title);
                                    helpernew.getItemView().setOnClickListener(new ThrottledClickListener() {
                                        @Override
                                        public void onThrottledClick(View v) {
                                            // The encoded search key is preferred; when it is
                                            // empty, the encoded title is sent as the key.
                                            String key = EncodeUtil.encode(categoryItem.searchKey);
                                            if (StringUtil.isEmpty(key)) {
                                                key = EncodeUtil.encode(categoryItem.title);
                                            }
                                            // Opens the search route, passing the chosen key as
                                            // its "key" parameter.
                                            Navigator.openIfValid(RouteUrl.create("taoke/search")
                                                    .put("key", key)
                                                    .toString());
                                        }
                                    });

                                }
                            }
                        });
                        break;
                }
            }

            @Override
            protected int getViewType(int position) {
                // Delegates to the item, the same source the span lookup uses, so the chosen
                // layout and the span width always agree.
                return adapter.getItem(position).getViewType();
            }

            @Override
            protected int getLayoutResId(int viewType) {
                // Type 0 gets the vertical goods card; every other type gets the category grid
                // layout.
                if (viewType == 0) {
                    return R.layout.goods_vertical_item;
                } else {
                    return R.layout.item_category_top_grid;
                }
            }
        };
        recyclerView.setAdapter(adapter);

        //add scroll listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Read as a LinearLayoutManager only to call findFirstVisibleItemPosition; a null
                // manager counts as position 0, which hides the button.
                LinearLayoutManager l = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = l != null ? l.findFirstVisibleItemPosition() : 0;
                // State 0 is RecyclerView's idle state, so the button is toggled only after
                // scrolling stops, not during a fling.
                if (newState == 0) {
                    if (firstPosition == 0) {
                        BackTopAnimator.hide(mBackTop);
                    } else {
                        BackTopAnimator.show(mBackTop);
                    }
                }
            }
        });

    }

    @Override
    public void hideBackTop() {
        super.hideBackTop();
        // Hiding the back-to-top button also jumps the list straight to the first item, without a
        // smooth scroll.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Each emitted page is handed to the base helper together with this adapter; the items and
        // whether more pages follow travel inside the PagedList.
        getViewModel().goodsLiveData.observe(this, new Observer<PagedList<HomeItem>>() {
            @Override
            public void onChanged(PagedList<HomeItem> goodsPagedList) {
                loadRecyclerAdapterList(goodsPagedList, adapter);

            }
        });

        //观察重新刷新
        getViewModel().refreshSignal.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Null and false values are ignored; true starts an automatic refresh on the
                // pull-refresh layout.
                if(aBoolean != null && aBoolean){
                    pullRefreshLayout.autoRefresh();
                }
            }
        });
    }


    @Override
    protected void loadPage(int page) {
        // Refresh and load-more both use the view model's loadPage; only page 1 brings the
        // category section.
        getViewModel().loadPage(page);
    }

    @Override
    protected void loadMore(int page) {
        getViewModel().loadPage(page);
    }
}

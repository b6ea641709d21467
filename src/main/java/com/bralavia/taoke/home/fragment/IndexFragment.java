/*
 * Renders the home index as a single-column pull-to-refresh list that mixes a banner carousel, a
 * grid of function shortcuts and horizontal goods cards. IndexViewModel posts ready-built
 * MultiTypeItem pages to itemsLiveData. The adapter picks each row's layout and binder from the
 * item's type: 0 for goods, 1 for the banner, 2 for functions. Taps on banners and shortcuts go
 * through buildUrl, which adds a pageTitle before navigating. A refresh signal starts the
 * pull-refresh control, and the back-to-top button follows the scroll position.
 */
package com.bralavia.taoke.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.adapter.BaseAdapterHelper;
import com.miretor.stl.adapter.SimpleListAdapter;
import com.miretor.stl.adapter.SimpleRecyclerAdapter;
import com.miretor.stl.adapter.ViewHolderHelper;
import com.miretor.stl.ui.listener.ThrottledClickListener;
import com.miretor.stl.ui.widget.FastScrollLinearLayoutManager;
import com.miretor.stl.util.EncodeUtil;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.page.PullRefreshFragment;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.router.RouteUrl;
import com.bralavia.taoke.R;
import com.bralavia.taoke.base.BackTopAnimator;
import com.bralavia.taoke.base.GoodsHorizontalBinder;
import com.bralavia.taoke.base.SizeUtil;
import com.bralavia.taoke.home.model.BannerSection;
import com.bralavia.taoke.home.model.IndexResult;
import com.bralavia.taoke.home.model.KingkongSection;
import com.bralavia.taoke.home.model.MultiTypeItem;
import com.stx.xhb.xbanner.XBanner;

import java.util.List;

public class IndexFragment extends PullRefreshFragment<IndexViewModel> {
    private RecyclerView recyclerView;
    private SimpleRecyclerAdapter<MultiTypeItem> adapter;

    /**
     * The key must match the one read in IndexViewModel.onCreate. The result travels in the arguments
     * as a Serializable.
     */
    public static IndexFragment newInstance(IndexResult homeSummary) {
        Bundle args = new Bundle();
        args.putSerializable("indexResult", homeSummary);
        IndexFragment fragment = new IndexFragment();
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
        recyclerView = findViewById(R.id.pull_refresh_recycle_view);
    }

    @Override
    protected int getEmptyLayoutId() {
        return 0;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        recyclerView.setLayoutManager(new FastScrollLinearLayoutManager(getContext()));
        adapter = new SimpleRecyclerAdapter<MultiTypeItem>(getContext()) {
            @Override
            protected void convert(int i, ViewHolderHelper helper, MultiTypeItem multiTypeItem) {
                if (multiTypeItem == null) {
                    return;
                }
                // The holder's view type came from getViewType for this position, so each cast
                // below matches the item's own getItemType.
                switch (helper.getItemViewType()) {
                    case 0:
                        // A fresh binder is built on each bind and fills the horizontal goods card
                        // from the IndexResult.Goods item.
                        GoodsHorizontalBinder horizontalItem = new GoodsHorizontalBinder(getContext(), R.layout.goods_horizontal_item);
                        horizontalItem.bind(helper, (IndexResult.Goods) multiTypeItem);
                        break;
                    case 1:
                        //banner
                        BannerSection bannerSection = (BannerSection) multiTypeItem;
                        bindBanners(helper,bannerSection.banners);
                        break;
                    case 2:
                        //functions
                        KingkongSection fuc = (KingkongSection) multiTypeItem;
                        bindFunctions(helper,fuc.functions);
                        break;
                }
            }

            @Override
            protected int getViewType(int position) {
                return adapter.getItem(position).getItemType();
            }

            @Override
            protected int getLayoutResId(int viewType) {
                switch (viewType) {
                    case 0:
                        return R.layout.goods_horizontal_item;
                    case 1:
                        return R.layout.item_home_tk_banner;
                    case 2:
                        return R.layout.item_function_bar;
                }
                return 0;
            }
        };
        recyclerView.setAdapter(adapter);

        //add scroll listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Cast to the fast-scroll linear manager installed in initView; a null manager
                // counts as position 0, which hides the button.
                FastScrollLinearLayoutManager l = (FastScrollLinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = l != null ? l.findFirstVisibleItemPosition() : 0;
                // State 0 is the idle state, so the button changes only once scrolling has
                // stopped.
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
    public void observeViewModel() {
        super.observeViewModel();
        getViewModel().itemsLiveData.observe(this, new Observer<PagedList<MultiTypeItem>>() {
            @Override
            public void onChanged(PagedList<MultiTypeItem> multiTypeItemPagedList) {
                loadRecyclerAdapterList(multiTypeItemPagedList, adapter);
            }
        });

        //观察重新刷新
        getViewModel().refreshSignal.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                if(aBoolean != null && aBoolean){
                    pullRefreshLayout.autoRefresh();
                }

            }
        });
    }

    @Override
    public void hideBackTop() {
        super.hideBackTop();
        // Besides hiding the button, jumps the list straight back to its first row.
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void loadPage(int page) {
        // Pull-refresh and load-more both call the view model's loadPage with the page number
        // chosen by the base fragment.
        getViewModel().loadPage(page);
    }

    @Override
    protected void loadMore(int page) {
        getViewModel().loadPage(page);
    }


    private void bindBanners(ViewHolderHelper helper, List<IndexResult.Banner> banners){
        // The height is set to SizeUtil.scale(250) on every bind, before the data check, so the
        // carousel keeps its scaled height even with no banners.
        final XBanner banner = (XBanner) helper.getView(R.id.banner_top);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = SizeUtil.scale(250);
        banner.setLayoutParams(layoutParams);
        if (banners != null && banners.size() > 0) {
            // Autoplay is paused while new data, the image loader and the click listener are
            // installed, then restarted at the end.
            banner.stopAutoPlay();
            banner.setBannerData(banners);
            banner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    // Each page shows the bannerImage of its model, which is one of the
                    // IndexResult.Banner entries given to setBannerData.
                    ImageLoader.display((ImageView) view,((IndexResult.Banner)model).bannerImage);
                }
            });
            banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, Object model, View view, int position) {
                    IndexResult.Banner bm = (IndexResult.Banner) model;
                    // A null model is ignored. Type 1 opens the in-app banner topic route with the
                    // encoded title and image plus the id; type 2 opens bannerUrl with the title
                    // added by buildUrl; any other type does nothing.
                    if (bm != null) {
                        //业务类型 1 banner单页 2 banner外链网页
                        if (bm.bannerType == 1) {
                            Navigator.openIfValid(getActivity(),RouteUrl.create("taoke/bannertopic")
                                    .put("bannerTitle", EncodeUtil.encode(bm.bannerTitle))
                                    .put("bannerId", bm.bannerId)
                                    .put("bannerImage",EncodeUtil.encode(bm.bannerImage))
                                    .toString());
                        } else if (bm.bannerType == 2) {
                            String bannerUrl = buildUrl(bm.bannerUrl,bm.bannerTitle);
                            Navigator.openIfValid(getContext(),bannerUrl);
                        }
                    }
                }
            });
            banner.startAutoPlay();
        }
    }

    private void bindFunctions(ViewHolderHelper helper, List<IndexResult.Function> functions){
        GridView gridView = helper.getView(R.id.bar_container);
        // The function list goes straight into a new list adapter on each bind of the row.
        gridView.setAdapter(new SimpleListAdapter<IndexResult.Function>(getContext(), R.layout.item_fun_bar, functions) {
            @Override
            protected void convert(int i, BaseAdapterHelper helper, final IndexResult.Function function) {
                if (function != null) {
                    ImageLoader.display((ImageView) helper.getView(R.id.icon), function.image);
                    helper.setText2(R.id.title, function.title);
                    helper.getItemView().setOnClickListener(new ThrottledClickListener() {
                        @Override
                        public void onThrottledClick(View v) {
                            // Each shortcut's route_url gets its own title appended as pageTitle
                            // before it is opened.
                            String route_url = buildUrl(function.route_url,function.title);
                            Navigator.openIfValid(getContext(),route_url);
                        }
                    });
                }
            }
        });
    }

    private String buildUrl(String url,String title) {
        // URLs that StringUtil.isEmpty rejects are returned unchanged, so no pageTitle is attached
        // to an empty target.
        if (StringUtil.isEmpty(url)) {
            return url;
        }
        // Example: "a/b?id=3" becomes "a/b?id=3&pageTitle=" plus the encoded title, while "a/b"
        // becomes "a/b?pageTitle=" plus the encoded title.
        if (url.contains("?")) {
            return url + "&pageTitle=" + EncodeUtil.encode(title);
        } else {
            return url + "?pageTitle=" + EncodeUtil.encode(title);
        }
    }
}

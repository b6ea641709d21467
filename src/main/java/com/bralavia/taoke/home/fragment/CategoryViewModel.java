/*
 * Fetches one category's goods page by page and turns each response into the HomeItem list that
 * CategoryFragment draws. Page 1 puts a sub-category section before the goods. Each page maps
 * every SearchItem into a goods item of view type 0, then posts the list with its has-more flag to
 * goodsLiveData. The firstLoad flag, cleared by the first non-null response, decides whether a
 * loading placeholder shows and whether a stale page is reloaded directly or handed to the
 * fragment as a pull-refresh.
 */
package com.bralavia.taoke.home.fragment;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.PagedList;
import com.bralavia.taoke.TKRefreshCache;
import com.bralavia.taoke.base.BaseTaokeViewModel;
import com.bralavia.taoke.base.api.model.SearchItem;
import com.bralavia.taoke.home.model.CategoryGoodsResult;
import com.bralavia.taoke.home.model.CategoryListSection;
import com.bralavia.taoke.home.model.HomeItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewModel extends BaseTaokeViewModel {

    MutableLiveData<PagedList<HomeItem>> goodsLiveData = new MutableLiveData<>();
    private boolean firstLoad = true;
    MutableLiveData<Boolean> refreshSignal = new MutableLiveData<>();
    /**
     * The shared all_tab cache records when each page key last loaded page 1, and checkRefresh
     * asks it whether that data is stale.
     */
    private TKRefreshCache refreshCache;

    long getCategoryId() {
        // Reads the id that CategoryFragment.newInstance put into the arguments.
        return getArgs().getLong("categoryId");
    }



    @Override
    public void loadData() {
        loadPage(1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        refreshCache = TKRefreshCache.all_tab;
    }

    @Override
    public void checkRefresh() {
        super.checkRefresh();
        // Before the first response there is no list to pull, so page 1 is requested directly with
        // its loading placeholder; after that the fragment is signalled to run a visible
        // pull-refresh instead.
        if (refreshCache.needRefresh(getPageKey())) {
            if (firstLoad) {
                loadPage(1);
            } else {
                refreshSignal.setValue(true);
            }
        }
    }

    public void loadPage(final int page) {
        api.getCategory(page, getCategoryId(), new BizCallback<CategoryGoodsResult>(getMessageHost()) {
            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                return firstLoad ? Toast2.loading() : null;
            }

            @Override
            protected boolean isLoadingVisible() {
                return firstLoad;
            }

            protected void onGoodsLoaded(CategoryGoodsResult result) {
                ArrayList<HomeItem> items = new ArrayList<>();

                // A null result returns early, leaving firstLoad, the posted list and the refresh
                // time unchanged.
                if (result == null) {
                    return;
                }

                //顶部分类数据
                firstLoad = false;
                if (result.category != null) {
                    // The category section heads page 1 only; later pages append goods alone, so
                    // the section is not repeated.
                    if (result.category.items != null && page == 1) {
                        CategoryListSection section = new CategoryListSection();
                        section.items = result.category.items;
                        items.add(section);
                    }
                }


                //商品数据
                if (result.goodsList != null && result.goodsList.list != null && !result.goodsList.list.isEmpty()) {
                    for (SearchItem item : result.goodsList.list) {
                        // Each goods entry becomes an anonymous HomeItem whose view type is fixed
                        // at 0, which the fragment draws as a half-width goods card.
                        HomeItem hi = new HomeItem() {
                            @Override
                            public int getViewType() {
                                return 0;
                            }
                        };
                        hi.activityId = item.activityId;
                        hi.categoryId = item.categoryId;
                        hi.couponAmount = item.couponAmount;
                        hi.couponEndTime = item.couponEndTime;
                        hi.couponStartTime = item.couponStartTime;
                        hi.itemFinalPrice = item.itemFinalPrice;
                        hi.itemId = item.itemId;
                        hi.itemPic = item.itemPic;
                        hi.itemReservePrice = item.itemReservePrice;
                        hi.itemSalesCount = item.itemSalesCount;
                        hi.itemShortTitle = item.itemShortTitle;
                        hi.itemTitle = item.itemTitle;
                        items.add(hi);
                    }
                }

                // A null goodsList means no next page, and the posted list may then hold only the
                // category section or nothing at all.
                PagedList<HomeItem> pagedList = PagedList.makePagedList(items, result.goodsList != null && result.goodsList.hasNext);
                goodsLiveData.setValue(pagedList);
                // Only a first-page load resets the refresh clock; loading further pages does not
                // count as a refresh.
                if (page == 1) {
                    refreshCache.updateRefreshTime(CategoryViewModel.this.getPageKey());
                }
            }

            @Override
            protected void onSuccessData(CategoryGoodsResult goodsResult) {
                onGoodsLoaded(goodsResult);
            }
        });
    }


}

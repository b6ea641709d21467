/*
 * Supplies the home index list: it first shows the IndexResult passed in the arguments, then
 * replaces it with the result of each successful fetch. buildItems orders a page as banner
 * section, function section, then goods, and only a non-empty goods list can report more pages.
 * The shared refresh cache is stamped whenever a list is posted. checkRefresh signals the fragment
 * to pull-refresh once that stamp is stale.
 */
package com.bralavia.taoke.home.fragment;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.PagedList;
import com.bralavia.taoke.TKRefreshCache;
import com.bralavia.taoke.base.BaseTaokeViewModel;
import com.bralavia.taoke.home.model.BannerSection;
import com.bralavia.taoke.home.model.IndexResult;
import com.bralavia.taoke.home.model.KingkongSection;
import com.bralavia.taoke.home.model.MultiTypeItem;

import java.util.ArrayList;

public class IndexViewModel extends BaseTaokeViewModel {

    MutableLiveData<Boolean> refreshSignal = new MutableLiveData<>();
    /**
     * Holds the latest non-null result; while it is still null, requests show a loading indicator.
     */
    private IndexResult indexResult;
    private TKRefreshCache refreshCache;



    @Override
    public void loadData() {
        loadPage(1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        refreshCache =  TKRefreshCache.all_tab;
        // Data handed over by IndexFragment.newInstance is shown at once and stamped as fresh, so
        // no request is needed until the cache reports it stale.
        this.indexResult = (IndexResult) getArgs().getSerializable("indexResult");
        if(indexResult != null){
            itemsLiveData.setValue(buildItems(indexResult));
            refreshCache.updateRefreshTime(getPageKey());
        }
    }

    @Override
    public void checkRefresh() {
        super.checkRefresh();
        if (refreshCache.needRefresh(getPageKey())) {
            refreshSignal.setValue(true);
        }
    }


    MutableLiveData<PagedList<MultiTypeItem>> itemsLiveData = new MutableLiveData<>();

    void loadPage(final int page){
        api.getIndex(page, new BizCallback<IndexResult>(getMessageHost()) {
            @Override
            protected void onSuccessData(IndexResult summary) {
                onResult(summary);
            }


            // Every non-null response replaces indexResult and stamps the refresh time, including
            // pages fetched by load-more.
            protected void onResult(IndexResult result) {
                if (result != null) {
                    indexResult = result;
                    itemsLiveData.setValue(buildItems(result));
                    refreshCache.updateRefreshTime(IndexViewModel.this.getPageKey());
                }
            }

            @Override
            protected boolean isLoadingVisible() {
                return indexResult == null;
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                return null;
            }
        });
    }

    private PagedList<MultiTypeItem> buildItems(IndexResult result) {
        ArrayList<MultiTypeItem> items = new ArrayList<>();
        // Sections are added only when their lists are non-empty, so the banner leads the page
        // only if there are banners.
        if (result.banner != null && !result.banner.isEmpty()) {
            BannerSection section = new BannerSection();
            section.banners = result.banner;
            items.add(section);
        }
        if (result.kingkong != null && !result.kingkong.isEmpty()) {
            KingkongSection section = new KingkongSection();
            section.functions = result.kingkong;
            items.add(section);
        }
        // Goods are already MultiTypeItem objects and are added as they are; with no goods the
        // page reports no next page, whatever hasNext says.
        if( result.goodsList != null && result.goodsList.list != null && !result.goodsList.list.isEmpty()) {
            items.addAll(result.goodsList.list);
            return PagedList.makePagedList(items,result.goodsList.hasNext);
        }else{
            return PagedList.makePagedList(items,false);
        }

    }
}

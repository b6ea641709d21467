/*
 * Holds the search keyword and the latest page of results for SearchGoodsResultActivity. On
 * creation it takes the keyword from the arguments and posts it to keywordLive, which the activity
 * uses to start the first refresh. loadPage then queries searchGoods and posts each successful
 * page to resultLive.
 */
package com.bralavia.taoke.search;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.PagedList;
import com.bralavia.taoke.base.BaseTaokeViewModel;
import com.bralavia.taoke.base.api.model.SearchItem;

public class SearchGoodsResultViewModel extends BaseTaokeViewModel {


    /**
     * Read by every loadPage call. It is set from the arguments and overwritten by the activity
     * when a new search is typed.
     */
    public String keyword;

    MutableLiveData<String> keywordLive = new MutableLiveData<>();

    MutableLiveData<PagedList<SearchItem>> resultLive = new MutableLiveData<>();


    @Override
    public void onCreate() {
        super.onCreate();
        loadData();
    }

    @Override
    public void loadData() {
        Bundle bundle = getArgs();
        // getArgs must return a bundle here; a missing key gives null, which the activity treats
        // as nothing to search.
        keyword = bundle.getString(SearchGoodsResultActivity.EXTRA_KEY);
        keywordLive.setValue(keyword);
    }


    public void loadPage(int pageIndex) {
        // Uses whatever keyword is current when called. Results carry no keyword, so the
        // activity's pageIndex alone decides how each page is bound.
        api.searchGoods(pageIndex, keyword, new BizCallback<PagedList<SearchItem>>(getMessageHost()){

            @Override
            protected void onSuccessData(PagedList<SearchItem> model) {
                handlePageResult(model);
            }

            protected void handlePageResult(PagedList<SearchItem> model) {
                // Each successful page replaces the LiveData value; failures post nothing.
                resultLive.setValue(model);
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                // No placeholder is supplied, and isLoadingVisible returns false, so these
                // requests show no dialog.
                return null;
            }

            @Override
            protected boolean isLoadingVisible() {
                return false;
            }

        });
    }

    public void release() {
    }

}

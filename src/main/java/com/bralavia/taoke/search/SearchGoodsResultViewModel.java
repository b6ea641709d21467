package com.bralavia.taoke.search;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.dialog.LoadingDialog;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.PagedList;
import com.bralavia.taoke.base.BaseTaokeViewModel;
import com.bralavia.taoke.base.api.model.SearchItem;

/**
 * Holds the search keyword and publishes each fetched result page.
 */
public class SearchGoodsResultViewModel extends BaseTaokeViewModel {


    /**
     * Sent with every page request. It starts from the EXTRA_KEY argument and is replaced by the
     * activity on each new IME search.
     */
    public String keyword;

    MutableLiveData<String> keywordLive = new MutableLiveData<>();

    MutableLiveData<PagedList<SearchItem>> resultLive = new MutableLiveData<>();


    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        keyword = bundle.getString(SearchGoodsResultActivity.EXTRA_KEY);
        // Publishing the keyword makes the activity fill the input and start the first refresh.
        keywordLive.b(keyword);
    }


    public void loadPage(int pageIndex) {
        // Each request reads keyword at call time, so a changed keyword applies from the next page
        // requested.
        api.searchGoods(pageIndex, keyword, new BizCallback(host){

            @Override
            protected void onSuccessData(Object model) {
                // The payload is cast unchecked. A different model type would throw
                // ClassCastException here.
                handlePageResult((PagedList<SearchItem>)model);
            }

            protected void handlePageResult(PagedList<SearchItem> model) {
                resultLive.b(model);
            }

            @Override
            protected boolean onBizError(int code, BizResponse response) {
                return false;
            }

            @Override
            protected LoadingDialog getLoadingDialog() {
                // No loading dialog is supplied, and isShowLoading returns false, so these
                // requests show no dialog.
                return null;
            }

            @Override
            protected boolean isShowLoading() {
                return false;
            }

        });
    }

    @Override
    public void release() {
    }

}

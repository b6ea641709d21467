/*
 * Holds the keyword for the combined search page and performs its single request, publishing each
 * reply through result for the fragment to render. No loading view is shown and failures are
 * passed on unhandled, so the fragment's pull-to-refresh is the only progress sign.
 */
package com.bralavia.biz.search.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.btl.view.LoadingView;
import com.bralavia.biz.search.data.SearchRepository;
import com.bralavia.biz.search.data.SearchResults.SearchAllData;
import com.bralavia.component.http.HttpCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;

public class SearchAllResultViewModel extends BizViewModel {


    private SearchRepository repository = new SearchRepository();
    /**
     * Set by the fragment from its arguments or from a search event, and read when loadAll builds
     * the request.
     */
    public String keyword;
    public MutableLiveData<SearchAllData> result = new MutableLiveData<>();


    public void loadAll(){
        // Always page 1 with type "all", because the combined page has no paging; requestOwner
        // ties the call to this view model.
        repository.search(1, "all", keyword, new HttpCallback(requestOwner) {
            @Override
            protected void onSuccess(@Nullable Object data) {
                // The reply is cast to SearchAllData, so the repository must return that type for
                // the "all" search.
                onResult((SearchAllData) data);
            }

            protected void onResult(@Nullable SearchAllData data) {
                // setValue must run on the main thread; observers receive the new value, including
                // null.
                result.setValue(data);
            }

            @Override
            protected boolean onFailure(int code, BizResponse response) {
                return false;
            }

            @Override
            protected LoadingView getLoadingView() {
                return null;
            }

            @Override
            protected boolean isShowLoading() {
                return false;
            }

        });
    }

    @Override
    protected void release() {

    }

    @Override
    public void onCleared() {

    }
}

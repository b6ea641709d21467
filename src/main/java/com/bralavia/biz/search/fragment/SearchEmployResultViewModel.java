/*
 * Runs paged searches for job offers and publishes each page through result for the offer result
 * list to show. The fragment sets keyword and calls loadPage for refresh and load more; each
 * reply, null included, goes straight to the LiveData observer. No loading view is shown.
 */
package com.bralavia.biz.search.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.btl.view.LoadingView;
import com.bralavia.biz.search.data.SearchRepository;
import com.bralavia.biz.search.data.SearchResults.EmployResult;
import com.bralavia.component.http.HttpCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;

public class SearchEmployResultViewModel extends BizViewModel {

    private SearchRepository repository = new SearchRepository();
    public String keyword;
    public MutableLiveData<EmployResult> result = new MutableLiveData<>();


    /**
     * The caller picks the page number; the fragment uses 0 for a refresh.
     */
    public void loadPage(int nextPage) {
        // The type "offer" selects job results and must agree with the EmployResult cast below.
        repository.search(nextPage, "offer", keyword, new HttpCallback(requestOwner) {
            @Override
            protected void onSuccess(@Nullable Object data) {
                // Any other reply type throws ClassCastException here.
                onResult((EmployResult) data);
            }

            protected void onResult(@Nullable EmployResult data) {
                // Null is posted too, leaving the fragment's loadPage to treat a missing page.
                result.setValue(data);
            }

            @Override
            protected boolean onFailure(int code, BizResponse response) {
                // Returns false for every code; HttpCallback decides what that means.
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

/*
 * Fetches one page of collection entries of the "offer" kind from MineRepository and publishes it
 * on employLiveData, which CollectionEmployFragment observes and feeds into its adapter.
 */
package com.bralavia.biz.mine.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.btl.error.ErrorHandler;
import com.bralavia.biz.mine.data.MineRepository;
import com.bralavia.biz.mine.data.model.CollectionEmployItem;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;

public class CollectionEmployViewModel extends BizViewModel {

    private MineRepository repository = new MineRepository();

    public MutableLiveData<CollectionEmployItem> employLiveData = new MutableLiveData<>();

    @Override
    protected void initialize() {

    }

    public void loadPage(int pageIndex) {
        // The kind sent here is "offer". The reply is cast to CollectionEmployItem in onSuccess,
        // so an object of any other type raises ClassCastException.
        repository.fetchCollection(pageIndex, "offer", new BizCallback(owner) {
            @Override
            protected void onSuccess(@Nullable Object data) {
                postResult((CollectionEmployItem) data);
            }

            // This is a typed helper, not an override. LiveData.setValue must run on the main
            // thread, so this relies on the callback being invoked there.
            protected void postResult(@Nullable CollectionEmployItem data) {
                employLiveData.setValue(data);
            }

            @Override
            protected boolean onError(int code, BizResponse response) {
                return false;
            }

            @Override
            protected ErrorHandler getErrorHandler() {
                return null;
            }

            @Override
            protected boolean showLoading() {
                return false;
            }
        });
    }

    @Override
    public void release() {

    }
}

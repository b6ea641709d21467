/*
 * Fetches one page of collection entries of the "activities" kind from MineRepository and
 * publishes it on activitiesLiveData, which CollectionActivitiesFragment observes and feeds into
 * its adapter.
 */
package com.bralavia.biz.mine.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.btl.error.ErrorHandler;
import com.bralavia.biz.mine.data.MineRepository;
import com.bralavia.biz.mine.data.model.CollectionActivityItem;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;

public class CollectionActivitiesViewModel extends BizViewModel {

    private MineRepository repository = new MineRepository();

    public MutableLiveData<CollectionActivityItem> activitiesLiveData = new MutableLiveData<>();

    @Override
    protected void initialize() {

    }

    public void loadPage(int pageIndex) {
        // The kind string "activities" is sent with the page index. The reply is cast to
        // CollectionActivityItem in onSuccess, so an object of another type raises
        // ClassCastException.
        repository.fetchCollection(pageIndex, "activities", new BizCallback(owner) {
            @Override
            protected void onSuccess(@Nullable Object data) {
                postResult((CollectionActivityItem) data);
            }

            // This is a typed helper, not an override. LiveData.setValue must be called on the
            // main thread, so this relies on the callback being invoked there.
            protected void postResult(@Nullable CollectionActivityItem data) {
                activitiesLiveData.setValue(data);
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

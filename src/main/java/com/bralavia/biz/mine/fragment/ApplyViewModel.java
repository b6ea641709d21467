/*
 * Loads one page of applications for the type held in its arguments and publishes the result to
 * one of two LiveData fields. The "activities" type goes through MineRepository.fetchApply and
 * lands in activitiesLiveData. Every other type goes through fetchOtherApply and lands in
 * otherLiveData. ApplyFragment observes both fields and calls loadPage for refresh and load-more.
 */
package com.bralavia.biz.mine.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.btl.error.ErrorHandler;
import com.bralavia.biz.mine.data.MineRepository;
import com.bralavia.biz.mine.data.model.ActivityApplyItem;
import com.bralavia.biz.mine.data.model.OtherApplyItem;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;

public class ApplyViewModel extends BizViewModel {

    private MineRepository repository = new MineRepository();

    /**
     * Receives pages only when the type is "activities"; otherLiveData receives them for every
     * other type.
     */
    public MutableLiveData<ActivityApplyItem> activitiesLiveData = new MutableLiveData<>();
    public MutableLiveData<OtherApplyItem> otherLiveData = new MutableLiveData<>();

    @Override
    protected void initialize() {

    }

    /**
     * Returns the "applyType" string from the arguments bundle; the equals calls in loadPage need
     * it to be non-null.
     */
    public String getApplyType() {
        return getArguments().getString("applyType");
    }

    public void loadPage(int pageIndex) {
        if (getApplyType().equals("activities")){
            // The type string is sent along with the index, so in this branch it is always
            // "activities".
            repository.fetchApply(pageIndex, getApplyType(), new BizCallback(owner) {
                @Override
                protected void onSuccess(@Nullable Object data) {
                    // The cast assumes fetchApply delivers an ActivityApplyItem; any other object
                    // raises ClassCastException here.
                    postResult((ActivityApplyItem) data);
                }

                // This is a typed helper of the anonymous callback, not an override.
                // LiveData.setValue must run on the main thread, so this relies on the callback
                // being invoked there.
                protected void postResult(@Nullable ActivityApplyItem data) {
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
        }else {
            // This has the same callback shape as the activities branch, but the reply is cast to
            // OtherApplyItem and posted to otherLiveData instead.
            repository.fetchOtherApply(pageIndex, getApplyType(), new BizCallback(owner) {
                @Override
                protected void onSuccess(@Nullable Object data) {
                    postResult((OtherApplyItem) data);
                }

                protected void postResult(@Nullable OtherApplyItem data) {
                    otherLiveData.setValue(data);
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
    }

    @Override
    public void release() {

    }
}

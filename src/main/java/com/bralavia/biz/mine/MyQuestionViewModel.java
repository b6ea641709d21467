/*
 * Fetches one page of the user's questions through MineRepository and publishes it on listData.
 * The callback turns off its loading indicator, returns null for the loading style and returns
 * false from onError. Only deliver writes to listData.
 */
package com.bralavia.biz.mine;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.miretor.btl.loading.LoadingStyle;
import com.bralavia.biz.mine.data.MineRepository;
import com.bralavia.biz.mine.data.model.CollectionQuestionItem;
import com.bralavia.component.http.ApiCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;

public class MyQuestionViewModel extends BizViewModel {
    private MineRepository repository = new MineRepository();

    /**
     * Holds only the most recently delivered page; the observing screen combines pages through
     * loadPage.
     */
    public MutableLiveData<CollectionQuestionItem> listData = new MutableLiveData<>();

    public void loadQuestions(int pageIndex) {
        // Each call makes a new callback bound to this view model's pageController, so two quick
        // calls produce two independent requests.
        repository.fetchQuestions(pageIndex, new ApiCallback<CollectionQuestionItem>(pageController) {
            @Override
            protected boolean showLoading() {
                return false;
            }

            @Override
            protected void deliver(@Nullable CollectionQuestionItem item) {
                listData.setValue(item);
            }

            @Override
            protected boolean onError(int errorCode, BizResponse response) {
                return false;
            }

            @Override
            protected LoadingStyle loadingStyle() {
                return null;
            }
        });
    }

    @Override
    public void onInit() {

    }

    @Override
    protected void onRelease() {
    }
}

/*
 * Loads the categories of a discount topic on create, and again whenever loadData is called, and
 * publishes them through categories for the pager screen. The title comes from the "pageTitle"
 * argument, with "9.9包邮" as fallback.
 */
package com.bralavia.taoke.activities;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.taoke.activities.model.Discount99Result;
import com.bralavia.taoke.base.BaseTaokeViewModel;
import com.bralavia.taoke.home.model.TopicCategory;

import java.util.List;

public class TopicNineActViewModel extends BaseTaokeViewModel {

    MutableLiveData<String> title = new MutableLiveData<>();
    MutableLiveData<List<TopicCategory>> categories = new MutableLiveData<>();

    @Override
    public void loadData() {
        loadCategories();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        title.setValue(getArgs().getString("pageTitle", "9.9包邮"));
        loadCategories();
    }

    private void loadCategories() {
        // Every request shows the loading placeholder and lets the callback's default error
        // handling run, since interceptError returns false.
        api.getDiscount99Topic(1,0, new BizCallback<Discount99Result>(getMessageHost()) {
            @Override
            protected void onSuccessData(Discount99Result data) {
                onData(data);
            }

            @Override
            protected Toast2 getPlaceholder() {
                return Toast2.loading();
            }

            @Override
            protected boolean isLoadingVisible() {
                return true;
            }

            @Override
            protected boolean interceptError(int bizStatus, BizResponse model) {
                return false;
            }

            protected void onData(Discount99Result result) {
                // A null result, a null list or an empty list shows the empty state instead, so
                // categories never receives an empty list from here.
                if (result == null || result.categories == null || result.categories.isEmpty()) {
                    getMessageHost().showEmpty();
                    return;
                }
                categories.setValue(result.categories);
            }
        });
    }

}

/*
 * Fetches one page of a 9.9 category's goods, by page number and the category id from the args,
 * and posts each successful page to goods for CategoryFragment to render. Page 1 is requested on
 * creation and again on every loadData.
 */
package com.bralavia.taoke.activities.fragment;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.taoke.activities.model.Discount99Result;
import com.bralavia.taoke.base.BaseTaokeViewModel;

/**
 * Loads the 9.9 goods of the category given as "categoryId", page by page.
 */
public class NineCategoryViewModel extends BaseTaokeViewModel {

    MutableLiveData<Discount99Result> goods = new MutableLiveData<>();

    @Override
    public void onCreate() {
        super.onCreate();
        loadPage(1);
    }

    @Override
    public void loadData() {
        loadPage(1);
    }

    void loadPage(int page) {
        // The category id is read from the args on every call, so each page request uses the id
        // the fragment was created with.
        api.getDiscount99Topic(page, getArgs().getLong("categoryId"), new BizCallback<Discount99Result>(getMessageHost()) {
            @Override
            protected void onSuccessData(Discount99Result data) {
                goods.setValue(data);
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            @Override
            protected Toast2 getPlaceholder() {
                return null;
            }

            @Override
            protected boolean isLoadingVisible() {
                // The loading indicator shows only before the first result arrives; later pages
                // and refreshes run without it.
                return goods.getValue() == null;
            }
        });
    }
}

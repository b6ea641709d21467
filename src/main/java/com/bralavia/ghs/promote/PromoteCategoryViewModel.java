/*
 * Feeds the promotion category screen through two LiveData streams. The category tree comes from
 * the app cache under "cache_category" when that list is present and non-empty, and otherwise is
 * fetched once in onCreate. Pages of promotion items are fetched on demand for a given page and
 * sub-category. Both fetches go through PromoteApi with callbacks bound to the message host, and
 * results are published with setValue, which LiveData requires on the main thread.
 */
package com.bralavia.ghs.promote;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.TypeReference;
import com.miretor.btl.common.Toast2;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.promote.data.PromoteApi;
import com.bralavia.ghs.promote.data.model.PromoteCategory;
import com.bralavia.ghs.promote.data.model.PromoteCategoryList;
import com.bralavia.ghs.promote.data.model.PromoteItem;

import java.util.List;

public class PromoteCategoryViewModel extends BizViewModel {

    private PromoteApi repository = new PromoteApi();
    public MutableLiveData<List<PromoteCategory>> categories = new MutableLiveData<>();
    public MutableLiveData<PagedList<PromoteItem>> promoteItems = new MutableLiveData<>();

    @Override
    public void loadData() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The TypeReference keeps the List<PromoteCategory> element type so the cached value is
        // read back as that generic list.
        List<PromoteCategory> data = (List<PromoteCategory>) CacheManager.appCache.getValueOfType("cache_category",
                new TypeReference<List<PromoteCategory>>() {
                }.getType());

        // A cached non-empty list is published without a network request; an empty cached list
        // counts as missing.
        if (data != null && !data.isEmpty() ) {
            categories.setValue(data);
        } else {
            loadCategories();
        }
    }

    public void loadCategories() {
        // Category loading uses Toast2.loading() as its placeholder, while the item load returns
        // none.
        repository.fetchCategories(new BizCallback<PromoteCategoryList>(getMessageHost()) {

            @Override
            protected void onSuccessData(PromoteCategoryList data) {
                handleCategories(data);
            }

            @Override
            protected Toast2 getPlaceholder() {
                return Toast2.loading();
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            @Override
            protected boolean isLoadingVisible() {
                return false;
            }

            protected void handleCategories(PromoteCategoryList data) {
                // Null data, a null list and an empty list all end in the same message and leave
                // categories unchanged, so the activity's observer does not fire.
                if (data != null && data.categories != null && !data.categories.isEmpty()) {
                    categories.setValue(data.categories);
                } else {
                    getMessageHost().showText("获取分类数据异常，请稍后再试");
                }
            }
        });
    }

    public void loadPromoteItems(int page, String subCategoryId) {
        repository.fetchPromoteItems(page, subCategoryId, new BizCallback<PagedList<PromoteItem>>(getMessageHost()) {
            @Override
            protected void onSuccessData(PagedList<PromoteItem> data) {
                handlePromoteItems(data);
            }

            protected void handlePromoteItems(PagedList<PromoteItem> data) {
                // Each result is published as received, and the activity's renderList also handles
                // a null page.
                promoteItems.setValue(data);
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
                return false;
            }
        });
    }
}

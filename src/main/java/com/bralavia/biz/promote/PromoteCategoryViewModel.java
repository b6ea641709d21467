/*
 * Feeds the promotion category screen through two LiveData streams: categories and paged items.
 * loadData first tries the category list that InitPromote caches in PrefsStore under
 * "cache_category", and only fetches from the network when that cache is missing or empty. Items
 * are fetched for each page and sub-category id through the repository, and every response is
 * published unchanged for the activity to render.
 */
package com.bralavia.biz.promote;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;
import com.miretor.btl.loading.LoadingStyle;
import com.bralavia.biz.promote.data.PromoteRepository;
import com.bralavia.biz.promote.data.model.CategoryResponse;
import com.bralavia.biz.promote.data.model.PromoteCategory;
import com.bralavia.biz.promote.data.model.PromoteItem;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.bralavia.component.page.PageData;
import com.bralavia.component.util.cache.PrefsStore;

import java.util.List;

public class PromoteCategoryViewModel extends BizViewModel {

    private PromoteRepository repository = new PromoteRepository();
    public MutableLiveData<List<PromoteCategory>> categories = new MutableLiveData<>();
    public MutableLiveData<PageData<PromoteItem>> items = new MutableLiveData<>();

    @Override public void loadData() {
        // The TypeReference supplies the generic list type, so the stored value is read back as a
        // List of PromoteCategory.
        List<PromoteCategory> cache = (List<PromoteCategory>) PrefsStore.instance.get("cache_category",
            new TypeReference<List<PromoteCategory>>() {
            }.getType());
        if (cache != null && !cache.isEmpty()) {
            categories.setValue(cache);
        } else {
            fetchCategories();
        }
    }

    public void fetchCategories() {
        repository.fetchCategories(new BizCallback(toaster) {
            @Override protected void onSuccess(@Nullable Object data) {
                handleCategories((CategoryResponse) data);
            }

            @Override protected LoadingStyle getLoadingStyle() {
                return LoadingStyle.create();
            }

            @Override protected boolean handleError(int errCode, BizResponse bizResponse) {
                return false;
            }

            @Override protected boolean shouldShowLoading() {
                return false;
            }

            protected void handleCategories(@Nullable CategoryResponse data) {
                // A missing or empty category list shows a toast and publishes nothing, so the
                // activity's category observer does not fire.
                if (data == null || data.categories == null || data.categories.isEmpty()) {
                    PromoteCategoryViewModel.this.toaster.show("获取分类数据异常，请稍后再试");
                } else {
                    categories.setValue(data.categories);
                }
            }
        });
    }

    @Override protected void retry() {

    }

    public void loadItems(final int page, String cateId) {
        repository.fetchItems(page, cateId, new BizCallback(toaster) {
            @Override protected void onSuccess(@Nullable Object data) {
                handleItems((PageData<PromoteItem>) data);
            }

            @Override protected boolean handleError(int errCode, BizResponse bizResponse) {
                return false;
            }

            @Override protected LoadingStyle getLoadingStyle() {
                return null;
            }

            @Override protected boolean shouldShowLoading() {
                return false;
            }

            protected void handleItems(@Nullable PageData<PromoteItem> data) {
                // A null response is published as well; the activity shows its empty view in that
                // case.
                items.setValue(data);
            }
        });
    }
}

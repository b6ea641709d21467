/*
 * Prefetches the promotion category list when the "init_in_home_act" hook calls shoot, and stores
 * it in PrefsStore under "cache_category". PromoteCategoryViewModel.loadData reads that key and
 * skips its own network fetch when the stored list is non-empty.
 */
package com.bralavia.biz.promote.init;

import android.support.annotation.Nullable;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.bralavia.biz.promote.data.PromoteRepository;
import com.bralavia.biz.promote.data.model.CategoryResponse;
import com.bralavia.component.http.SuccessCallback;
import com.bralavia.component.util.cache.PrefsStore;

@AutoBowArrow(target = "init_in_home_act")
public class InitPromote implements IAutoBowArrow {
    @Override
    public void shoot() {

        PromoteRepository promoteRepository = new PromoteRepository();
        promoteRepository.fetchCategories(new SuccessCallback() {
            @Override protected void onSuccess(@Nullable Object data) {
                cacheCategories((CategoryResponse) data);
            }

            protected void cacheCategories(@Nullable CategoryResponse data) {
                // Only non-empty lists are written, so a null or empty response leaves any earlier
                // cached list in place.
                if (data != null && data.categories != null && !data.categories.isEmpty()) {
                    PrefsStore.instance.put("cache_category", data.categories);
                }
            }
        });

    }
}

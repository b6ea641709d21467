/*
 * On shoot, requests the promote categories and, on success, stores them in the app cache under
 * PromoteCategoryList.CACHE_KEY.
 */
package com.bralavia.ghs.promote.init;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.bralavia.component.http.DefaultBizCallback;
import com.bralavia.component.util.cache.CacheManager;
import com.bralavia.ghs.promote.data.PromoteApi;
import com.bralavia.ghs.promote.data.model.PromoteCategoryList;

/**
 * 加载推广菜单数据
 */
public class InitPromote implements IAutoBowArrow {
    @Override
    public void shoot() {
        new PromoteApi().fetchCategories(new DefaultBizCallback<PromoteCategoryList>() {

            @Override
            protected void onSuccessData(PromoteCategoryList promoteCategoryList) {
                saveCategories(promoteCategoryList);
            }

            /**
             * 保存分类数据
             */
            protected void saveCategories(PromoteCategoryList categoryList) {
                // A null wrapper, a null list or an empty list is not written, so an earlier
                // cached menu stays in place. Only the categories list is stored, not the wrapper,
                // so readers of CACHE_KEY get a List of PromoteCategory.
                if (null != categoryList && categoryList.categories != null && !categoryList.categories.isEmpty()) {
                    CacheManager.appCache.put(PromoteCategoryList.CACHE_KEY, categoryList.categories);
                }
            }
        });
    }
}

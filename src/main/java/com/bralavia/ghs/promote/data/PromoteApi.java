/*
 * Wraps two backend requests made through BaseApi.request, one for the category menu and one for a
 * page of promote items in a category, each delivering its result to the given BizCallback.
 */
package com.bralavia.ghs.promote.data;

import com.bralavia.component.http.BizCallback;
import com.bralavia.component.page.PagedList;
import com.bralavia.component.util.MapUtil;
import com.bralavia.ghs.base.config.BaseApi;
import com.bralavia.ghs.promote.data.model.PromoteCategoryList;
import com.bralavia.ghs.promote.data.model.PromoteItem;

public class PromoteApi extends BaseApi {

    /**
     * 推广一级菜单
     */
    public void fetchCategories(BizCallback<PromoteCategoryList> dataCallback) {
        request("apiPromoteInfosCategory", dataCallback);
    }

    /**
     * 推广列表
     */
    public void fetchPromoteItems(int page, String categoryId, BizCallback<PagedList<PromoteItem>> dataCallback) {
        // Sends page and categoryId as named parameters; the result arrives as a PagedList of
        // PromoteItem.
        request("apiPromoteInfos", new MapUtil()
                        .add("page", page)
                        .add("categoryId", categoryId),
                dataCallback);
    }
}

/*
 * Sends one search request: the page, category and search key go into a parameter map that
 * BaseApi's request posts under "apiSearch", and the answer comes back through the callback.
 */
package com.bralavia.ghs.search.data;

import com.bralavia.component.http.BizCallback;
import com.bralavia.component.util.MapUtil;
import com.bralavia.ghs.base.config.BaseApi;

public class SearchRepository extends BaseApi {

    public <T> void search(int page, String category, String searchKey, BizCallback<T> callback) {
        MapUtil resultMap = new MapUtil().add("page", page)
                .add("category", category)
                .add("searchKey", searchKey);
        request("apiSearch", resultMap, callback);
    }

}

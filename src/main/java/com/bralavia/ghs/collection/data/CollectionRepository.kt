/*
 * Requests one page of collected items of a given type through BaseApi.request under the name
 * apiCollection. It sends page and collectionType, and the caller chooses the callback type T.
 */
package com.bralavia.ghs.collection.data

import com.bralavia.component.http.BizCallback
import com.bralavia.component.util.MapUtil
import com.bralavia.ghs.base.config.BaseApi

class CollectionRepository : BaseApi() {

    // collectionType: course, promote, offer, activities
    fun <T> loadCollection(
        page: Int,
        collectionType: String,
        callback: BizCallback<T>
    ) {
        request(
            "apiCollection",
            MapUtil()
                .add("page", page)
                .add("collectionType", collectionType),
            callback
        )
    }
}

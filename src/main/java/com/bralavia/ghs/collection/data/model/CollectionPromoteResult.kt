/*
 * Same page shape as the other collection results, with list and hasNext from PagedList. A missing
 * key, tags included, leaves its nullable property null.
 */
package com.bralavia.ghs.collection.data.model

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.component.page.PagedList

/**
 * A paged list of collected knowledge articles.
 */
class CollectionPromoteResult : PagedList<CollectionPromoteResult.ListItem>() {

    @JSONField(name = "collectionType")
    var collectionType: String? = null

    class ListItem {
        @JSONField(name = "title")
        var title: String? = null
        @JSONField(name = "time")
        var time: String? = null
        @JSONField(name = "tags")
        var tags: List<String>? = null
        @JSONField(name = "url")
        var url: String? = null
    }
}

/*
 * Maps one fastjson page onto PagedList, which carries list and hasNext. Every property defaults
 * to null, so a key missing from the JSON stays null.
 */
package com.bralavia.ghs.collection.data.model

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.component.page.PagedList

/**
 * A paged list of collected activities. status is NOSTART, STARTING or another value for ended.
 */
class CollectionActivitiesResult : PagedList<CollectionActivitiesResult.ListItem>() {

    @JSONField(name = "collectionType")
    var collectionType: String? = null

    class ListItem {
        @JSONField(name = "image")
        var image: String? = null
        @JSONField(name = "title")
        var title: String? = null
        @JSONField(name = "address")
        var address: String? = null
        @JSONField(name = "status")
        var status: String? = null
        /**
         * Null when the key is absent, which is not the same as an empty list.
         */
        @JSONField(name = "tags")
        var tags: List<String>? = null
        @JSONField(name = "url")
        var url: String? = null
    }
}

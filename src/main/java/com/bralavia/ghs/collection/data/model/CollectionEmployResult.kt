/*
 * Maps one fastjson page onto PagedList, which carries list and hasNext. Each ListItem holds four
 * strings that stay null when their key is absent.
 */
package com.bralavia.ghs.collection.data.model

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.component.page.PagedList

/**
 * A paged list of collected job offers.
 */
class CollectionEmployResult : PagedList<CollectionEmployResult.ListItem>() {

    @JSONField(name = "collectionType")
    var collectionType: String? = null

    class ListItem {
        @JSONField(name = "title")
        var title: String? = null
        @JSONField(name = "company")
        var company: String? = null
        @JSONField(name = "salary")
        var salary: String? = null
        @JSONField(name = "url")
        var url: String? = null
    }
}

/*
 * A paged list of QuestionItem entries, plus a collectionType string. Each item holds read, reply,
 * title and url as nullable strings, which fastjson binds from the JSON keys of the same names.
 */
package com.bralavia.ghs.collection.data.model

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.component.page.PagedList

class CollectionQuestionInfo: PagedList<CollectionQuestionInfo.QuestionItem>() {

    @JSONField(name = "collectionType")
    var collectionType: String? = null

    class QuestionItem {
        @JSONField(name = "read")
        var read: String? = null
        @JSONField(name = "reply")
        var reply: String? = null
        @JSONField(name = "title")
        var title: String? = null
        @JSONField(name = "url")
        var url: String? = null
    }

}

/*
 * Models the paged inquiry response that fastjson parses: a PagedList of QuestionItem plus a
 * collectionType string. Each item's title, reply, read and url are mapped by their JSON names,
 * and all of them are held as nullable strings.
 */
package com.bralavia.ghs.question.data.model

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.component.page.PagedList

class QuestionInfo: PagedList<QuestionInfo.QuestionItem>() {

    @JSONField(name = "collectionType")
    var collectionType: String? = null

    class QuestionItem {

        @JSONField(name = "title")
        var title: String? = null

        @JSONField(name = "reply")
        var reply: String? = null

        @JSONField(name = "read")
        var read: String? = null

        @JSONField(name = "url")
        var url: String? = null
    }
}

package com.bralavia.ghs.apply.data.model

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.component.page.PagedList

/**
 * One page of the jobs the user applied for (apiApply, applyType "offer").
 */
class ApplyEmployResult : PagedList<ApplyEmployResult.ListItem>() {

    class ListItem {

        @JSONField(name = "title")
        var title: String? = null

        @JSONField(name = "company")
        var company: String? = null

        @JSONField(name = "applyStatus")
        var applyStatus: String? = null

        @JSONField(name = "url")
        var url: String? = null
    }
}

/*
 * Paging comes from PagedList; only the row type is declared here.
 */
package com.bralavia.ghs.apply.data.model

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.component.page.PagedList

/**
 * One page of the activities the user applied for (apiApply, applyType "activities").
 */
class ApplyActivitiesResult : PagedList<ApplyActivitiesResult.ListItem>() {

    /**
     * Each field is read from the JSON key of the same name and stays null when the server omits
     * it.
     */
    class ListItem {

        @JSONField(name = "title")
        var title: String? = null

        @JSONField(name = "address")
        var address: String? = null

        @JSONField(name = "date")
        var date: String? = null

        @JSONField(name = "applyStatus")
        var applyStatus: String? = null

        @JSONField(name = "url")
        var url: String? = null
    }
}

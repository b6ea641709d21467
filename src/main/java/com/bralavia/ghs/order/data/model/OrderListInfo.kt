/*
 * One page of orders, extending PagedList with ListItem as its element type and adding the
 * orderType returned with the page. fastjson fills every ListItem field except itemType, which is
 * skipped in JSON and starts at 0, the same value as ITEM_NORMAL. The companion constants give the
 * other values that code can assign to mark header rows.
 */
package com.bralavia.ghs.order.data.model

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.component.page.PagedList
import com.bralavia.ghs.base.data.CourseItem

class OrderListInfo : PagedList<OrderListInfo.ListItem>() {

    @JSONField(name = "orderType")
    var orderType: String? = null

    class ListItem {
        @JSONField(name = "orderId")
        var orderId: String? = null

        @JSONField(name = "orderStatus")
        var orderStatus: String? = null

        @JSONField(name = "orderStatusDesc")
        var orderStatusDesc: String? = null

        @JSONField(name = "orderDesc")
        var orderDesc: String? = null

        @JSONField(name = "evaluateList")
        var evaluateList: List<EvaluateItem>? = null

        @JSONField(name = "orderInfo")
        var orderInfo: CourseItem? = null

        @JSONField(deserialize = false, serialize = false)
        var itemType: Int = 0
    }


    companion object {
        const val ITEM_NORMAL = 0
        const val ITEM_HEADER = 1
        const val ITEM_HEADER2 = 2
    }
}

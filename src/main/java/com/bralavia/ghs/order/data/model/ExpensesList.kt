package com.bralavia.ghs.order.data.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * A titled group of rows in the order detail ("报名信息", "费用明细", "订单明细").
 */
class ExpensesList {

    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "list")
    var list: List<ListItem>? = null

    /**
     * rightDesc is HTML.
     */
    class ListItem {
        @JSONField(name = "title")
        var title: String? = null

        @JSONField(name = "rightDesc")
        var rightDesc: String? = null
    }
}

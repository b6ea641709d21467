/*
 * Order detail model built by fastjson. It combines the course item, the header, group-buying info
 * and three ExpensesList lists (payments, expenses, registrations) with two Boolean flags. The
 * flags stay false when their keys are absent, and every other field stays null.
 */
package com.bralavia.ghs.order.data.model

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.ghs.base.data.CourseItem

class OrderDetailInfo {

    @JSONField(name = "orderId")
    var orderId: String? = null

    @JSONField(name = "canRefund")
    var canRefund: Boolean = false

    @JSONField(name = "customerServerEnable")
    var customerServerEnable: Boolean = false

    @JSONField(name = "groupBuyingInfo")
    var groupBuyingInfo: GroupBuyingInfo? = null

    @JSONField(name = "orderInfo")
    var orderInfo: CourseItem? = null


    @JSONField(name = "header")
    var header: OrderDetailHeader? = null

    @JSONField(name = "orderPayList")
    var orderPayList: List<ExpensesList>? = null

    @JSONField(name = "expensesList")
    var expensesList: List<ExpensesList>? = null

    @JSONField(name = "registrationList")
    var registrationList: List<ExpensesList>? = null
}

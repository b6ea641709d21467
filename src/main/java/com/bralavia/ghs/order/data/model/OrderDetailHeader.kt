/*
 * Header block of an order detail. fastjson fills status, tips and the evaluation fields, while
 * orderId is skipped in both directions and must be set in code.
 */
package com.bralavia.ghs.order.data.model

import com.alibaba.fastjson.annotation.JSONField

class OrderDetailHeader {

    @JSONField(name = "status")

    var status: String? = null

    @JSONField(deserialize = false, serialize = false)
    var orderId: String? = null

    @JSONField(name = "tips")
    var tips: String? = null

    @JSONField(name = "evaluateStatus")
    var evaluateStatus: String? = null

    @JSONField(name = "evaluateList")
    var evaluateList: List<EvaluateItem>? = null
}

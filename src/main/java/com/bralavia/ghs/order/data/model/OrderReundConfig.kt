/*
 * Refund info model; fastjson fills refundMoney and a list of plain strings, both nullable.
 */
package com.bralavia.ghs.order.data.model

import com.alibaba.fastjson.annotation.JSONField

class OrderReundConfig {

    //退款金额说明
    @JSONField(name = "refundMoney")
    var refundMoney: String? = null

    @JSONField(name = "list")
    var list: List<String>? = null
}

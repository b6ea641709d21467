package com.bralavia.ghs.pay.data.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * Checkout page data. payMoney is in cents, orderValidTime is the time left to pay in milliseconds.
 */
class PayPageInfo {

    @JSONField(name = "orderId")
    var orderId: String? = null

    @JSONField(name = "payMoney")
    var payMoney: Long = 0

    @JSONField(name = "orderValidTime")
    var orderValidTime: Long = 0

    @JSONField(name = "payMethodList")
    var payMethodList: List<PayMethodListItem>? = null

    /**
     * code is PAYMENTTYPE_WEIXIN or PAYMENTTYPE_ALIPAY; icon is an image url.
     */
    class PayMethodListItem {
        @JSONField(name = "code")
        var code: String? = null

        @JSONField(name = "name")
        var name: String? = null

        @JSONField(name = "icon")
        var icon: String? = null

        @JSONField(name = "payMethodValid")
        var payMethodValid: Boolean = false

        @JSONField(name = "selected")
        var selected: Boolean = false
    }
}

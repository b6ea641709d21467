/*
 * Wraps two payment calls on BaseApi.request: one sends an order id to load the payment page data,
 * the other sends that order id with a chosen pay method to start a trade.
 */
package com.bralavia.ghs.pay.data

import com.bralavia.component.http.BizCallback
import com.bralavia.component.util.MapUtil
import com.bralavia.ghs.base.config.BaseApi
import com.bralavia.ghs.pay.data.model.PayInfo
import com.bralavia.ghs.pay.data.model.PayPageInfo

class PayRepository : BaseApi() {

    fun requestPaymentInit(orderId: String, callback: BizCallback<PayPageInfo>) {
        request("apiPaymentInit", MapUtil().add("orderId", orderId), callback)
    }

    fun requestPaymentTrade(orderId: String, payMethod: String, callback: BizCallback<PayInfo>) {
        request("apiPaymentTrade", MapUtil().add("orderId", orderId).add("payMethod", payMethod), callback)
    }

}

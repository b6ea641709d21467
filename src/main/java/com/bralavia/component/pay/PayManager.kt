/*
 * Routes a payment to the WeChat or Alipay channel by its method string and reports errors through
 * the caller's callback. An empty method, empty payment info, an unknown method or unparsable
 * WeChat info each ends in one onFailure call.
 */
package com.bralavia.component.pay

import android.app.Activity
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.json.JsonUtil
import com.bralavia.component.pay.channel.AlipayPayment
import com.bralavia.component.pay.channel.WeChatPayment
import com.bralavia.component.pay.model.PayRequest

object PayManager {

    /**
     * 支付调用
     * @param activity 当前页面
     * @param payMethod 支付渠道
     * @param payInfo 支付参数
     * @param callBack 支付回调
     */
    @JvmStatic
    fun pay(activity: Activity, payMethod: String, payInfo: String, callBack: PayCallback) {

        if (StringUtil.isEmpty(payMethod)) {
            LogUtil.debug("PAY -- 支付渠道不存在")
            callBack.onFailure("无支付渠道")
            return
        }

        // Only these two exact strings select a channel; any other value falls through to the
        // failure after the when.
        when (payMethod) {
            "PAYMENTTYPE_WEIXIN" -> {
                if (StringUtil.isEmpty(payInfo)) {
                    LogUtil.debug("PAY -- 【微信】支付信息为空")
                    callBack.onFailure("支付信息为空")
                    return
                }
                try {
                    // WeChat info must be JSON that maps onto PayRequest; a parse exception is
                    // reported with the same message as empty info.
                    val req = JsonUtil.fromJson(payInfo, PayRequest::class.java)
                    WeChatPayment.shared.pay(req, callBack)
                } catch (e: Exception) {
                    LogUtil.debug("PAY -- 【微信】解析支付信息异常")
                    callBack.onFailure("支付信息为空")
                }
                return
            }

            "PAYMENTTYPE_ALIPAY" -> {
                if (StringUtil.isEmpty(payInfo)) {
                    LogUtil.debug("PAY -- 【支付宝】支付信息为空")
                    callBack.onFailure("支付信息为空")
                    return
                }
                // Alipay gets the raw payInfo string unparsed, together with the activity.
                AlipayPayment(activity, payInfo, callBack).pay()
                return
            }
        }
        LogUtil.debug("PAY -- 支付渠道不存在")
        callBack.onFailure("无支付渠道")
    }

}

/*
 * Prompt texts are Chinese user-facing strings, and the payment types are plain string codes
 * rather than an enum.
 */
package com.bralavia.component.pay2

/**
 * 支付提示信息及支付方式常量
 */
object PayMessages {

    const val PAY_INFO_EMPTY = "支付信息为空"
    const val WECHAT_NOT_INSTALLED = "您未安装微信"
    const val NO_PAY_CHANNEL = "无支付渠道"
    const val WECHAT_VERSION_LOW = "微信版本过低，请更新后再试"

    object PaymentType {
        const val WEIXIN = "PAYMENTTYPE_WEIXIN"
        const val ALIPAY = "PAYMENTTYPE_ALIPAY"
    }

}

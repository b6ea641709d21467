/*
 * Starts a WeChat payment by building the SDK's PayReq from a PayRequest and sending it through
 * the shared WeChatApi. Results are passed on to the callback stored by the latest pay call. The
 * singleton implements PayCallback itself; its overrides only forward to that stored callback and
 * do nothing before pay has set one.
 */
package com.bralavia.component.pay.channel

import com.bralavia.component.pay.PayCallback
import com.bralavia.component.pay.model.PayRequest
import com.bralavia.component.util.ToastUtil
import com.tencent.mm.opensdk.modelpay.PayReq

class WeChatPayment private constructor() : PayCallback {

    private var callBack: PayCallback? = null

    // 微信支付
    fun pay(req: PayRequest?, callBack: PayCallback) {

        // The callback is stored before any check, so the early cancel and failure below reach
        // this caller; a later pay call replaces it.
        this.callBack = callBack

        // 未安装微信
        if (!WeChatApi.shared.isWxAppInstalled()) {
            // A missing or outdated WeChat is reported as a cancel, not a failure, and then a
            // toast is shown.
            onCancel()
            ToastUtil.show("您未安装微信")
            return
        }
        // 不支持API
        if (!WeChatApi.shared.isPaySupported()) {
            onCancel()
            ToastUtil.show("微信版本过低，请更新后再试")
            return
        }

        if (req != null) {
            // 调起微信支付
            val request = PayReq()
            // 应用id
            request.appId = WeChatApi.shared.appId
            // 商户号
            request.partnerId = req.partnerId
            // 预支付码
            request.prepayId = req.prepayId
            // 扩展字段
            request.packageValue = req.packageValue
            // 随机数
            request.nonceStr = req.nonceStr
            // 时间戳
            request.timeStamp = req.timeStamp
            // 签名
            request.sign = req.sign
            // No callback is called here; the outcome is left to later calls of the overrides
            // below.
            WeChatApi.shared.api!!.sendReq(request)
        } else {
            onFailure("支付信息为空")
        }
    }

    override fun onSuccess(result: String?) {
        callBack?.onSuccess(result)
    }

    override fun onFailure(result: String?) {
        callBack?.onFailure(result)
    }

    override fun onCancel() {
        callBack?.onCancel()
    }

    override fun onPending(result: String?) {
        callBack?.onPending(result)
    }

    companion object {

        private var instance: WeChatPayment? = null

        @JvmStatic
        val shared: WeChatPayment
            get() {
                if (instance == null) {
                    synchronized(WeChatPayment::class.java) {
                        if (instance == null) {
                            instance = WeChatPayment()
                        }
                    }
                }
                return instance!!
            }
    }
}

/*
 * Reports a payment outcome; success, failure and pending pass a result string.
 */
package com.bralavia.component.pay

interface PayCallback {

    //支付成功
    fun onSuccess(result: String?)

    //支付失败
    fun onFailure(result: String?)

    //支付取消
    fun onCancel()

    //支付结果待定
    fun onPending(result: String?)

}

/*
 * Runs one Alipay payment. pay schedules the blocking SDK call as a background task, and the
 * task's result map is parsed into AlipayResult and mapped onto exactly one PayCallback method.
 * Each instance holds one activity, payment string and callback, so PayManager creates a new
 * instance for each payment.
 */
package com.bralavia.component.pay.channel

import android.app.Activity
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.json.JsonUtil
import com.bralavia.component.pay.PayCallback
import com.miretor.stl.task.SimpleTaskListener
import com.bralavia.component.util.task.TaskScheduler

class AlipayPayment {

    private val activity: Activity
    private val payInfo: String
    private val callBack: PayCallback


    /**
     * 构造
     *
     * @param activity 上下文
     * @param payInfo  支付串
     * @param callBack 回调
     *
     */
    constructor(activity: Activity, payInfo: String, callBack: PayCallback) {
        this.activity = activity
        this.payInfo = payInfo
        this.callBack = callBack
    }

    /**
     * 支付宝支付
     */
    fun pay() {
        LogUtil.debug("PAY -- 【支付宝】payInfo:$payInfo")
        // payV2 blocks, so it runs in compute; onResult gets its map and hands it to handleResult.
        TaskScheduler.runTaskInDefaultGroup("alipay", object : SimpleTaskListener<Any>() {
            override fun compute(): Any {
                return payTask()
            }

            override fun onResult(o: Any) {
                // compute always returns the map from payTask, so this cast holds.
                val payResult = o as Map<String, String>
                handleResult(payResult)
            }
        })
    }

    private fun payTask(): Map<String, String> {
        val alipay = PayTask(activity)
        // The second argument asks the SDK to show its own loading indicator while paying.
        return alipay.payV2(payInfo, true)
    }

    private fun handleResult(result: Map<String, String>) {
        val payResult = AlipayResult(result)
        LogUtil.debug("PAY -- 【支付宝】resultStatus$payResult")
        val resultStatus = payResult.resultStatus
        // The callback receives the whole SDK map serialized to JSON, not only its result entry.
        val resultStr = JsonUtil.toJson(result)
        // 判断resultStatus 为9000则代表支付成功
        if (StringUtil.isEqual(resultStatus, "9000")) {
            callBack.onSuccess(resultStr)
        } else if (StringUtil.isEqual(resultStatus, "6001")) {
            callBack.onCancel()
        } else if (StringUtil.isEqual(resultStatus, "8000")) {
            callBack.onPending(resultStr)
        } else {
            callBack.onFailure(resultStr)
        }
    }

    /**
     * Picks the resultStatus, result and memo entries out of the SDK map. Other keys are ignored,
     * and a null map or an absent key leaves the field null.
     */
    class AlipayResult(rawResult: Map<String, String>?) {

        var resultStatus: String? = null
            private set
        var result: String? = null
            private set
        var memo: String? = null
            private set

        init {
            if (rawResult != null) {
                val set = rawResult.keys
                val itera = set.iterator()
                while (itera.hasNext()) {
                    val key = itera.next()
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = rawResult[key]
                    } else if (TextUtils.equals(key, "result")) {
                        result = rawResult[key]
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = rawResult[key]
                    }
                }
            }
        }

        override fun toString(): String {
            return "resultStatus={$resultStatus};memo={$memo};result={$result}"
        }
    }
}

/*
 * Drives checkout for one order. loadPayPage fetches page info for the order ID taken from the
 * screen arguments and publishes it through payPageInfo. payOrder requests a trade and hands the
 * returned pay info to PayManager with the chosen method. The outcome becomes a result posted
 * through messageHost. Each step also pushes an event name into eventLiveData for the activity to
 * report.
 */
package com.bralavia.ghs.pay

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.ActivityResult
import com.miretor.btl.common.Toast2
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.lifecycle.ActivityStackManager
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.component.pay.PayCallback
import com.bralavia.component.pay.PayManager
import com.bralavia.component.router.RouteUrl
import com.bralavia.ghs.pay.data.PayRepository
import com.bralavia.ghs.pay.data.model.PayInfo
import com.bralavia.ghs.pay.data.model.PayPageInfo

/**
 * 支付ViewModel
 */
class PayViewModel : BizViewModel() {
    /**
     * Read from the arguments on every access, with an empty string when the key is absent.
     */
    val orderId: String
        get() = args.getString("orderId","")

    private val repository = PayRepository()

    var payPageInfo = MutableLiveData<PayPageInfo>()
    var eventLiveData = MutableLiveData<String>()

    @Override
    override fun onCreate() {
        super.onCreate()
        loadPayPage()
    }

    /**
     * Creation and reload run the same request, so the page info is fetched again each time.
     */
    @Override
    override fun loadData() {
        loadPayPage()
    }

    /**
     * 支付
     *
     * @param orderId  订单ID
     * @param payMethod 支付方式
     */
    fun payOrder(orderId: String, payMethod: String) {
        repository.requestPaymentTrade(orderId, payMethod, object : BizCallback<PayInfo>(messageHost) {
            @Override
            override fun onSuccessData(data: PayInfo?) {
                onPayInfo(data)
            }

            @Override
            override fun interceptError(code: Int, response: BizResponse<*>?): Boolean {
                // Records the failure for tracking and returns false, so BizCallback still handles
                // the error itself.
                eventLiveData.value = "EventBiz_Payment_Error"
                return false
            }

            @Override
            override fun getPlaceholder(): Toast2? {
                return Toast2.error()
            }

            // Unlike the page request, the trade request shows no loading indicator and uses an
            // error toast as its placeholder.
            @Override
            override fun isLoadingVisible(): Boolean {
                return false
            }

            /**
             * 支付信息回调
             */
            protected fun onPayInfo(data: PayInfo?) {
                // Payment starts only when the response carries both a trade ID and a pay info
                // string. Otherwise an error event and a message are emitted.
                if (data != null && StringUtil.isNotEmpty(data.tradeId) && StringUtil.isNotEmpty(data.payInfo)) {
                    eventLiveData.value = "EventBiz_Payment_Start"
                    // Uses the current activity from ActivityStackManager, and payMethod is the
                    // method code chosen in PayActivity.
                    PayManager.pay(ActivityStackManager.getInstance().getCurrentActivity()!!, payMethod, data.payInfo!!, object : PayCallback {
                        @Override
                        override fun onSuccess(msg: String?) {
                            eventLiveData.value = "EventBiz_Payment_PaySuccess"
                            val bundle = Bundle()
                            bundle.putString("tradeId", data.tradeId)
                            bundle.putString("orderId", orderId)
                            // The success result carries RESULT_OK with both tradeId and orderId
                            // in its bundle.
                            messageHost.postResult(ActivityResult(Activity.RESULT_OK, bundle))
                        }

                        @Override
                        override fun onFailure(msg: String?) {
                            eventLiveData.value = "EventBiz_Payment_PayFailed"
                            msg?.let { messageHost.showText(it) }
                            // Failure and pending both post code -2, so a caller cannot tell them
                            // apart by code alone. Only cancellation posts RESULT_CANCELED.
                            messageHost.postResult(ActivityResult(-2))
                        }

                        @Override
                        override fun onCancel() {
                            eventLiveData.value = "EventBiz_Payment_Cancel"
                            messageHost.showText("支付取消")
                            messageHost.postResult(ActivityResult(Activity.RESULT_CANCELED))
                        }

                        @Override
                        override fun onPending(msg: String?) {
                            // Passes an empty title, a message, one "确定" label and one
                            // course/payresult route carrying tradeId and orderId, with false as
                            // the last argument.
                            messageHost.requestPermissionsCancelable(
                                "",
                                "支付处理中，点击确定查看支付结果。",
                                arrayOf("确定"),
                                arrayOf(
                                    RouteUrl.create("course/payresult")
                                        .put("tradeId", data.tradeId)
                                        .put("orderId", orderId)
                                        .toString()
                                ),
                                false
                            )
                            messageHost.postResult(ActivityResult(-2))

                        }
                    })
                } else {
                    eventLiveData.value = "EventBiz_Payment_Error"
                    messageHost.showText("支付信息获取异常，请稍后再试！")
                }
            }
        })

    }

    /**
     * 请求支付页信息
     */
    private fun loadPayPage() {
        // The page request shows loading with a loading placeholder and leaves errors to
        // BizCallback.
        repository.requestPaymentInit(orderId, object : BizCallback<PayPageInfo>(messageHost) {
            @Override
            override fun onSuccessData(data: PayPageInfo?) {
                onPayPageLoaded(data)
            }

            @Override
            override fun interceptError(code: Int, response: BizResponse<*>?): Boolean {
                return false
            }

            @Override
            override fun getPlaceholder(): Toast2 {
                return Toast2.loading()
            }

            @Override
            override fun isLoadingVisible(): Boolean {
                return true
            }

            /**
             * 支付页信息回调
             */
            protected fun onPayPageLoaded(data: PayPageInfo?) {
                // Null data is posted as is, and PayActivity ignores a null value.
                payPageInfo.value = data
            }
        })
    }
}

/*
 * Backs the refund screen. On creation it fetches the refund amount and the reason list for the
 * order id from the page arguments, and submitRefund sends the application. The amount is
 * published through refundMoney, while reasons is a plain list that the activity reads whenever
 * the reason row is tapped. A successful submit sets submitSuccess to true, which the activity
 * turns into its confirmation dialog.
 */
package com.bralavia.ghs.order

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.Toast2
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.order.data.CourseOrderApi
import com.bralavia.ghs.order.data.model.OrderReundConfig

class RefundViewModel : BizViewModel() {
    private val repository = CourseOrderApi()

    // ----- LiveData 数据通道 -----
    var refundMoney=MutableLiveData<String>()

    var submitSuccess=MutableLiveData<Boolean>()

    var reasons:List<String> = ArrayList()

    /**
     * Read from args on every access; falls back to an empty string when no orderId argument was
     * passed.
     */
    val orderId: String get()=args.getString("orderId","")

    override fun loadData() {

    }

    override fun onCreate() {
        super.onCreate()
        // The config is requested here rather than in loadData, which does nothing.
        loadRefundConfig()

    }
    /**
     * 加载退款配置（如退款金额、退款原因列表）
     */
    private fun loadRefundConfig() {
        repository.fetchRefundInfo(orderId, object : BizCallback<OrderReundConfig>(messageHost) {

            override fun onSuccessData(data: OrderReundConfig?) {
                handleRefundConfig(data)
            }

            override fun getPlaceholder(): Toast2? {
                return Toast2.loading()
            }

            /**
             * 处理退款配置信息，更新退款金额和原因列表
             */
            protected fun handleRefundConfig(result: OrderReundConfig?) {
                result?.let {
                    refundMoney.value = it.refundMoney

                    // A missing list becomes empty, so tapping the reason row in the activity then
                    // returns early instead of opening the picker.
                    reasons = it.list?:emptyList()
                }
            }

            override fun interceptError(
                code: Int,
                response: BizResponse<*>?
            ): Boolean {
                return false
            }

            override fun isLoadingVisible(): Boolean {
               return false
            }
        })
    }


    fun submitRefund(applyReason:String,applyExplain:String,telephone:String){
        repository.applyRefund(orderId, applyReason, applyExplain, telephone, object : BizCallback<String>(messageHost) {
            override fun onSuccessData(data: String?) {
                handleSubmitResult(data)

            }

            override fun getPlaceholder(): Toast2? {
               return Toast2.error()
            }


            override fun interceptError(
                code: Int,
                response: BizResponse<*>?
            ): Boolean {
              return false
            }

            override fun isLoadingVisible(): Boolean {
                return false
            }


            /**
             * 处理数据
             */
            protected fun handleSubmitResult(result: String?) {
                // Sets true whatever the response string holds, including null.
                submitSuccess.value = true
            }

        })
    }




}

/*
 * Submits an order's evaluation list through CourseOrderApi and signals success only by setting
 * successLiveData to true. Errors are left to BizCallback, which shows an error-default toast
 * placeholder and no loading indicator.
 */
package com.bralavia.ghs.order

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.Toast2
import com.miretor.stl.util.StringUtil
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.order.data.CourseOrderApi
import com.bralavia.ghs.order.data.model.EvaluateItem

class EvaluateDialogViewModel :BizViewModel() {
    private val repository = CourseOrderApi()
    /**
     * Only ever set to true, so observers learn of success but never of failure.
     */
    var successLiveData = MutableLiveData<Boolean>()
    override fun loadData() {

    }

    fun submitEvaluate(orderId: String?, evaluateList: List<EvaluateItem>){
        // Returns early with a message when StringUtil treats orderId as empty, before the !!
        // below is reached.
        if (StringUtil.isEmpty(orderId)){
            this.messageHost.showText("订单Id不能为空")
            return
        }
        repository.submitEvaluate(orderId!!, evaluateList, object :BizCallback<String>(messageHost) {
            override fun onSuccessData(string: String?) {
                successLiveData.value = true
            }

            override fun getPlaceholder(): Toast2 {
                return Toast2.errorDefault()
            }

            override fun isLoadingVisible(): Boolean {
                return false
            }

            // Returning false intercepts no error code and leaves every failure to BizCallback's
            // own handling.
            override fun interceptError(code: Int, bizResponse: BizResponse<*>?): Boolean {
                return false
            }
        })
    }

    fun clearData() {

    }
}

/*
 * Requests the payment result for the "tradeId" argument once, from onCreate, and publishes it to
 * payResultLiveData for the result activity to observe. orderId is not used here; the activity
 * reads it when opening the order detail.
 */
package com.bralavia.ghs.course

import androidx.lifecycle.MutableLiveData

import com.miretor.btl.common.Toast2
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.course.data.CourseApi
import com.bralavia.ghs.course.data.model.PayResult

class CoursePayResultViewModel : BizViewModel() {
    /**
     * Empty string when the argument is absent, and that value is still sent to getPayResult.
     */
    val tradeId get() = args.getString("tradeId") ?: ""
    val orderId get() = args.getString("orderId") ?: ""

    private val repository = CourseApi()
    var payResultLiveData = MutableLiveData<PayResult>()

    override fun onCreate() {
        super.onCreate()
        requestPayResult()
    }

    /**
     * Left empty, so loadData triggers no new request. The result is fetched only from onCreate.
     */
    override fun loadData() {
    }

    private fun requestPayResult() {
        repository.getPayResult(tradeId,object : BizCallback<PayResult>(messageHost){
            override fun onSuccessData(data: PayResult?) {
                // Null is published too. The activity's observer skips null results.
                payResultLiveData.value = data
            }

            override fun interceptError(errorCode: Int, bizResponse: BizResponse<*>?): Boolean {
                return false
            }

            override fun getPlaceholder(): Toast2 {
                return Toast2.loading()
            }

            override fun isLoadingVisible(): Boolean {
                // No loading indicator is shown while this request runs.
                return false
            }

        })
    }
}

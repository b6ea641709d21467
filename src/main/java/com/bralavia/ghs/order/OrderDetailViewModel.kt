/*
 * Loads one order's detail and publishes it through detailInfo for the page to observe. onCreate,
 * loadData and onReload all lead to loadDetail, which passes the order id to CourseOrderApi and
 * writes the callback's result into the LiveData.
 */
package com.bralavia.ghs.order

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.Toast2
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.order.data.CourseOrderApi
import com.bralavia.ghs.order.data.model.OrderDetailInfo

class OrderDetailViewModel : BizViewModel() {

    /**
     * Read from args on every access and not cached. A missing key yields the empty string, which
     * is sent to the request unchanged.
     */
    val orderId: String
        get() = args.getString("orderId", "")

    private val repository = CourseOrderApi()

    /**
     * Observers get whatever onSuccessData delivers, including a null result.
     */
    var detailInfo = MutableLiveData<OrderDetailInfo>()

    override fun loadData() {
        loadDetail()
    }

    // The page starts no load of its own (BaseActivity calls loadData only on retry): load on create, as the
    // refund and pay view models do.
    override fun onCreate() {
        super.onCreate()
        loadDetail()
    }

    fun onReload() {
        loadDetail()
    }

    fun loadDetail() {
        repository.fetchOrderDetail(
            orderId,
            object : BizCallback<OrderDetailInfo>(messageHost) {
                override fun onSuccessData(result: OrderDetailInfo?) {
                    // The value is replaced, not merged, so a reload overwrites the previous
                    // detail.
                    detailInfo.value = result
                }

                override fun getPlaceholder(): Toast2 {
                    return Toast2.loading()
                }

                override fun isSilentMode() = true

                override fun isLoadingVisible() = true

                // Returns false for every error code, so this callback claims no error itself.
                override fun interceptError(errorCode: Int, response: BizResponse<*>?): Boolean {
                    return false
                }
            })
    }
}

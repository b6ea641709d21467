/*
 * Loads a paged order list, starting with the wait-pay status and moving on to the other status
 * once wait-pay runs out. loadData resets the status and requests page 1. Each accepted response
 * goes either to firstPageData (wait-pay page 1) or to morePageData (everything else). When
 * wait-pay has no further page, currentStatus becomes OTHER, tabSwitchEvent fires and page 1 is
 * requested again under the new status.
 */
package com.bralavia.ghs.order

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.Toast2
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.order.data.CourseOrderApi
import com.bralavia.ghs.order.data.model.OrderListInfo

class OrderListViewModel : BizViewModel() {
    private val repository = CourseOrderApi()
    /**
     * Replaced by every accepted response, even one with a null list; isLoadingVisible reads it,
     * so the loading hint keeps showing until a non-empty page has arrived.
     */
    private var items: List<OrderListInfo.ListItem>? = null // 最近一次加载的列表数据

    // ----- LiveData 数据通道 -----
    // 待付款第一页查询的结果
    var firstPageData = MutableLiveData<OrderListInfo>()

    // 其余查询的结果
    var morePageData = MutableLiveData<OrderListInfo>()

    // type 类型切换事件
    var tabSwitchEvent = MutableLiveData<Boolean>()

    // 当前查询的订单类型
    var currentStatus: String = TYPE_WAIT_PAY

    companion object {
        const val TYPE_WAIT_PAY = "WAITPAY"
        const val TYPE_OTHER = "OTHER"
    }

    /**
     * 重置为待付款类型并加载第一页
     */
    override fun loadData() {
        currentStatus = TYPE_WAIT_PAY
        loadOrderList(1)
    }

    /**
     * 加载订单列表数据
     * @param page 当前页码
     */
    fun loadOrderList(page: Int) {
        // The status is captured when the request is sent; a response whose status is no longer
        // current is ignored.
        val requestStatus = currentStatus
        repository.fetchOrderList(page, requestStatus, object : BizCallback<OrderListInfo>(messageHost) {
            override fun onSuccessData(data: OrderListInfo?) {
                handleOrderList(data)
            }

            protected fun handleOrderList(result: OrderListInfo?) {
                // Drops stale replies: if loadData resets the status to WAITPAY while an OTHER
                // request is still in flight, that reply is ignored here.
                if (requestStatus != currentStatus) return
                result?.let {
                    items = it.list

                    // WAIT_PAY 且第一页，填入 firstPageData
                    if (page == 1 && currentStatus == TYPE_WAIT_PAY) {
                        firstPageData.value = it

                        // 若第一页没有数据或没有下一页 则自动切换到 TYPE_OTHER
                        if (it.list.isNullOrEmpty() || !it.hasNext) {
                            if (currentStatus == TYPE_WAIT_PAY) {
                                currentStatus = TYPE_OTHER
                                tabSwitchEvent.value = true // 通知类型切换
                                loadOrderList(1)       // 用新类型重新加载第一页
                            }
                        }
                    } else {
                        // 其余情况都走 morePageData
                        morePageData.value = it
                        // 如果没有下一页了 则自动切换 tab 类型
                        if (!it.hasNext && currentStatus == TYPE_WAIT_PAY) {
                            currentStatus = TYPE_OTHER
                            tabSwitchEvent.value = true // 通知类型切换
                            loadOrderList(1)
                        }
                    }
                }
            }

            /**
             * 控制是否显示加载中提示（列表为空时显示）
             */
            override fun isLoadingVisible(): Boolean {
                return items.isNullOrEmpty()
            }

            override fun interceptError(code: Int, response: BizResponse<*>?): Boolean {
                return false
            }

            override fun getPlaceholder(): Toast2? {
                return null // 不设置占位提示
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
    }
}

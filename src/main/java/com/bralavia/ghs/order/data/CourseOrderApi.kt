/*
 * Wraps the course-order endpoints. Each method builds a MapUtil by chaining add calls over its
 * arguments, then passes an endpoint name, that map and the caller's BizCallback to the inherited
 * request method. The callback's type parameter names the model the result is parsed into, and the
 * refund and evaluation submissions expect a plain String.
 */
package com.bralavia.ghs.order.data

import com.bralavia.component.http.BizCallback
import com.bralavia.component.util.MapUtil
import com.bralavia.ghs.base.config.BaseApi
import com.bralavia.ghs.order.data.model.EvaluateItem
import com.bralavia.ghs.order.data.model.OrderDetailInfo
import com.bralavia.ghs.order.data.model.OrderListInfo
import com.bralavia.ghs.order.data.model.OrderReundConfig

class CourseOrderApi : BaseApi() {

    /**
     * page and orderType are sent exactly as given; OrderListInfo returns orderType alongside the
     * page of items.
     */
    fun fetchOrderList(page: Int, orderType: String, callback: BizCallback<OrderListInfo>) {
        request("apiCourseOrderList",
                MapUtil()
                        .add("page", page).add("orderType", orderType), callback)
    }


    fun fetchOrderDetail(orderId: String, callback: BizCallback<OrderDetailInfo>) {
        request("apiCourseOrderDetail", MapUtil().add("orderId", orderId), callback)
    }

    fun fetchRefundInfo(orderId: String, callback: BizCallback<OrderReundConfig>) {
        request("apiCourseOrderRefundInfo", MapUtil().add("orderId", orderId), callback)
    }


    fun applyRefund(orderId: String, applyReason: String, applyExplain: String,
                    telephone: String, callback: BizCallback<String>) {
        request("apiCourseOrderRefund",
                MapUtil()
                        .add("orderId", orderId)
                        .add("applyReason", applyReason)
                        .add("applyExplain", applyExplain)
                        .add("telephone", telephone), callback)
    }

    /**
     * evaluateList goes into the map as one list object rather than as separate keys per item.
     */
    fun submitEvaluate(orderId: String, evaluateList: List<EvaluateItem>, callback: BizCallback<String>) {
        request("apiCourseEvaluate",
                MapUtil()
                        .add("orderId", orderId)
                        .add("evaluateList", evaluateList), callback)
    }
}

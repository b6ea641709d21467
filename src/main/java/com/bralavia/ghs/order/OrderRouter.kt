/*
 * Declares three order routes under the ghs scheme and host. Each method's annotations pair it
 * with an activity class and a path, and each route is marked with PreLoginTask.
 */
package com.bralavia.ghs.order

import com.miretor.stl.router.annotation.Activity
import com.miretor.stl.router.annotation.Param
import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RequestCode
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme
import com.miretor.stl.router.annotation.Task
import com.bralavia.ghs.config.PreLoginTask

@RouterScheme("ghs")
@RouterHost("app.ghs.example")
interface OrderRouter {

    @Activity(OrderDetailActivity::class)
    @Path("order/detail")
    @Task(PreLoginTask::class)
    fun openOrderDetail(@Param("orderId") orderId: String)

    @Activity(OrderListActivity::class)
    @Path("order/list")
    @Task(PreLoginTask::class)
    fun openOrderList()

    /**
     * This is the only route that declares a request code. Like the detail route, it passes the
     * order id as the orderId parameter.
     */
    @Activity(RefundActivity::class)
    @Path("order/refund")
    @Task(PreLoginTask::class)
    @RequestCode(4009)
    fun openRefund(@Param("orderId") orderId: String)
}

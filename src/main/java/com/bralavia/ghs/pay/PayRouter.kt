package com.bralavia.ghs.pay

import com.miretor.stl.router.annotation.Activity
import com.miretor.stl.router.annotation.Param
import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RequestCode
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme
import com.miretor.stl.router.annotation.Task
import com.bralavia.ghs.config.PreLoginTask

/**
 * 支付路由代理类
 */
@RouterHost("app.example")
@RouterScheme("ghs")
interface PayRouter {

    /**
     * 收银台
     *
     * @param orderId 订单ID
     */
    @Activity(PayActivity::class)
    @Path("order/pay")
    @Task(PreLoginTask::class)
    @RequestCode(2001)
    fun openPay(@Param("orderId") orderId: String)
}

package com.bralavia.component.customer

import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RouterHandler
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme
import com.miretor.stl.router.annotation.Task
import com.bralavia.ghs.config.PreLoginTask

@RouterHost("app.host.example")
@RouterScheme("ghs")
interface CustomerServiceRouter {
    @Path("consult/customerService")
    @RouterHandler(CustomerServiceHandler::class)
    @Task(PreLoginTask::class)
    fun openCustomerService()
}

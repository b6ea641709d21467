package com.bralavia.ghs.order.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.RouterManager
import com.bralavia.ghs.order.OrderRouter

@AutoBowArrow(target = "addRouterIndex")
class RouterAutoBowArrow : IAutoBowArrow {

    /**
     * Adds OrderRouter to RouterManager's router index so that its routes can be found.
     */
    override fun shoot() {
        RouterManager.ActivityTracker.addRouterIndex(OrderRouter::class.java)
    }
}

package com.bralavia.ghs.order.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.ActivityTracker
import com.bralavia.ghs.order.OrderRouter

@AutoBowArrow(target = "addRouterIndex")
class RouterAutoBowArrow : IAutoBowArrow {

    /**
     * Adds OrderRouter to the router's index (ActivityTracker) so that its routes can be found.
     */
    override fun shoot() {
        ActivityTracker.addRouterIndex(OrderRouter::class.java)
    }
}

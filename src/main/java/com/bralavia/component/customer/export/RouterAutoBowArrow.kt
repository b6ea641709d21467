/*
 * Adds CustomerServiceRouter to the activity tracker's router index; the annotation binds this
 * class to the addRouterIndex target, which invokes it.
 */
package com.bralavia.component.customer.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.ActivityTracker
import com.bralavia.component.customer.CustomerServiceRouter

@AutoBowArrow(target = "addRouterIndex")
class RouterAutoBowArrow : IAutoBowArrow {
    override fun shoot() {
        ActivityTracker.addRouterIndex(CustomerServiceRouter::class.java)
    }
}

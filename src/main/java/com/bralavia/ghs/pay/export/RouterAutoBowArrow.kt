/*
 * When auto-injection runs the AutoBowArrow-annotated class, shoot() passes PayRouter's class to
 * ActivityTracker.addRouterIndex.
 */
package com.bralavia.ghs.pay.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.ActivityTracker
import com.bralavia.ghs.pay.PayRouter

@AutoBowArrow(target = "addRouterIndex")
class RouterAutoBowArrow : IAutoBowArrow {
    override fun shoot() {
        //在该方法中添加要自动初始化的功能
        ActivityTracker.addRouterIndex(PayRouter::class.java)
    }
}

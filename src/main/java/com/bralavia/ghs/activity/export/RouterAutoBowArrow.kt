package com.bralavia.ghs.activity.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.ActivityTracker
import com.bralavia.ghs.activity.ActivityRouter

/**
 * When shoot is invoked, it adds ActivityRouter's index to the router (ActivityTracker).
 */
@AutoBowArrow(target = "addRouterIndex")
class RouterAutoBowArrow : IAutoBowArrow {
    override fun shoot() {
        ActivityTracker.addRouterIndex(ActivityRouter::class.java)
    }
}

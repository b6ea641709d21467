/*
 * Calling shoot registers the LoginRoutes class with ActivityTracker's router index; the
 * annotation's target names that same addRouterIndex step.
 */
package com.bralavia.ghs.login.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.ActivityTracker
import com.bralavia.ghs.login.LoginRoutes

/**
 * 路由发布器
 */
@AutoBowArrow(target = "addRouterIndex")
class RouterAutoBowArrow : IAutoBowArrow {

    override fun shoot() {
        ActivityTracker.addRouterIndex(LoginRoutes::class.java)
    }
}

/*
 * Registers ApplyRouter with ActivityTracker when shoot is called, so the apply/show route to
 * ApplyActivity is indexed.
 */
package com.bralavia.ghs.apply.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.ActivityTracker
import com.bralavia.ghs.apply.ApplyRouter

/**
 * 用于收集本项目所有的跳转路由
 */
@AutoBowArrow(target = "addRouterIndex")
class RouterAutoBowArrow : IAutoBowArrow {

    override fun shoot() {
        ActivityTracker.addRouterIndex(ApplyRouter::class.java)
    }

}

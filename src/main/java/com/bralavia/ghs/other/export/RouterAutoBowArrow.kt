/*
 * Registers OtherRouter with ActivityTracker's router index when shoot is invoked through the
 * AutoBowArrow hook named addRouterIndex.
 */
package com.bralavia.ghs.other.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.ActivityTracker
import com.bralavia.ghs.other.OtherRouter

/**
 * 负责将当前模块的路由代理类注册进入全局。
 *
 * 基于AutoBowArrow插桩框架实现。
 */
@AutoBowArrow(target = "addRouterIndex")
class RouterAutoBowArrow : IAutoBowArrow {

    @Override
    override fun shoot() {
        ActivityTracker.addRouterIndex(OtherRouter::class.java)
    }
}

/*
 * When shoot runs, it registers PersonasRouter's class with ActivityTracker as this module's route
 * index.
 */
package com.bralavia.ghs.personas.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.ActivityTracker
import com.bralavia.ghs.personas.PersonasRouter

//注册本模块的路由索引
@AutoBowArrow(target = "addRouterIndex")
class RouterAutoBowArrow : IAutoBowArrow {
    override fun shoot() {
        ActivityTracker.addRouterIndex(PersonasRouter::class.java)
    }
}

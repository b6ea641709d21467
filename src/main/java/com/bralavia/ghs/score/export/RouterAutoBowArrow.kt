package com.bralavia.ghs.score.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.ActivityTracker
import com.bralavia.ghs.score.ScoreRouter

/**
 * Under the addRouterIndex target, registers ScoreRouter's routes with the router (ActivityTracker).
 */
@AutoBowArrow(target = "addRouterIndex")
class RouterAutoBowArrow : IAutoBowArrow {

    override fun shoot() {

        //添加Router索引
        ActivityTracker.addRouterIndex(ScoreRouter::class.java)
    }


}

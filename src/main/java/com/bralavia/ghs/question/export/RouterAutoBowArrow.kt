package com.bralavia.ghs.question.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.ActivityTracker
import com.bralavia.ghs.question.QuestionRouter

@AutoBowArrow(target = "addRouterIndex")
class RouterAutoBowArrow : IAutoBowArrow {

    /**
     * Adds QuestionRouter to the router's index (ActivityTracker), which registers the routes it declares.
     */
    override fun shoot() {
        ActivityTracker.addRouterIndex(QuestionRouter::class.java)
    }
}

/*
 * When shoot runs, passes the InvitationRouter class to ActivityTracker.addRouterIndex, the
 * registration step named as the annotation's target.
 */
package com.bralavia.ghs.invitation.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.router.ActivityTracker
import com.bralavia.ghs.invitation.InvitationRouter

@AutoBowArrow(target = "addRouterIndex")
class RouterAutoBowArrow : IAutoBowArrow {
    override fun shoot() {
        ActivityTracker.addRouterIndex(InvitationRouter::class.java)
    }
}

/*
 * Declares the invitation routes under the ghs scheme and the given host. Both routes map a path
 * to an activity class and are tagged with PreLoginTask.
 */
package com.bralavia.ghs.invitation

import com.miretor.stl.router.annotation.Activity
import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme
import com.miretor.stl.router.annotation.Task
import com.bralavia.ghs.config.PreLoginTask

@RouterHost("app.host.example")
@RouterScheme("ghs")
interface InvitationRouter {

    @Activity(
            value = InvitationMainActivity::class
    )
    /**
     * The path invitation/show opens InvitationMainActivity.
     */
    @Path("invitation/show")
    @Task(PreLoginTask::class)
    fun openInvitationMain()

    @Activity(
            value = InvitationRecordActivity::class
    )
    /**
     * The path invitation/record opens the booking record list.
     */
    @Path("invitation/record")
    @Task(PreLoginTask::class)
    fun openInvitationRecord()

}

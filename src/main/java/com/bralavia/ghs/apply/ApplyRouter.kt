/*
 * Declares a route whose annotations map the ghs scheme path apply/show to ApplyActivity, with
 * PreLoginTask attached as its task.
 */
package com.bralavia.ghs.apply

import com.miretor.stl.router.annotation.Activity
import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme
import com.miretor.stl.router.annotation.Task
import com.bralavia.ghs.config.PreLoginTask

@RouterHost("portal.example")
@RouterScheme("ghs")
interface ApplyRouter {

    /**
     * Opens [ApplyActivity] at path apply/show.
     */
    @Activity(ApplyActivity::class)
    @Path("apply/show")
    @Task(PreLoginTask::class)
    fun open()

}

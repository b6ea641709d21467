/*
 * Declares a deep link on scheme ghs and host deeplink.example whose path consult/show maps to
 * MyQuestionActivity, with PreLoginTask attached as its task.
 */
package com.bralavia.ghs.question

import com.miretor.stl.router.annotation.Activity
import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme
import com.miretor.stl.router.annotation.Task
import com.bralavia.ghs.config.PreLoginTask

@RouterHost("deeplink.example")
@RouterScheme("ghs")
interface QuestionRouter {
    @Task(PreLoginTask::class)
    @Path("consult/show")
    @Activity(MyQuestionActivity::class)
    fun openConsult()
}

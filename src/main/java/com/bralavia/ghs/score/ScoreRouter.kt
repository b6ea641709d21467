/*
 * Declares a deep link on scheme ghs and host deeplink.example whose path score/show maps to
 * MyScoreActivity, with PreLoginTask attached as its task.
 */
package com.bralavia.ghs.score

import com.miretor.stl.router.annotation.Activity
import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme
import com.miretor.stl.router.annotation.Task
import com.bralavia.ghs.config.PreLoginTask

@RouterHost("deeplink.example")
@RouterScheme("ghs")
interface ScoreRouter {
    @Task(PreLoginTask::class)
    @Path("score/show")
    @Activity(MyScoreActivity::class)
    fun openScore()
}

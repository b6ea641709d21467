/*
 * Declares the route that opens CollectionActivity at the path collection/show under the ghs
 * scheme, with PreLoginTask attached to the route as a task.
 */
package com.bralavia.ghs.collection

import com.miretor.stl.router.annotation.Activity
import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme
import com.miretor.stl.router.annotation.Task
import com.bralavia.ghs.config.PreLoginTask

@RouterHost("app.jhling.com")
@RouterScheme("ghs")
interface CollectionRouter {

    @Activity(CollectionActivity::class)
    @Path("collection/show")
    @Task(PreLoginTask::class)
    fun show()
}

/*
 * Declares router entries for the activity pages. The list route takes an optional type and the
 * detail route an id, each passed as a URL parameter to the activity class named in its
 * annotation.
 */
package com.bralavia.ghs.activity

import com.miretor.stl.router.annotation.Activity
import com.miretor.stl.router.annotation.Param
import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme

@RouterHost("app.example")
@RouterScheme("ghs")
interface ActivityRouter {

    @Activity(value = ActivitiesActivity::class)
    @Path(value = "activity/list")
    fun openList(@Param(value = "type") type: String?)

    @Activity(value = ActivitiesDetailActivity::class)
    @Path(value = "activity/detail")
    fun openDetail(@Param(value = "id") id: String?)

}

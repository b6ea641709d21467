/*
 * Declares a router route with scheme ghs, host app.example and path wiki/detail that opens
 * WikiDetailActivity with an id parameter.
 */
package com.bralavia.ghs.wiki

import com.miretor.stl.router.annotation.Activity
import com.miretor.stl.router.annotation.Param
import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme

@RouterHost("app.example")
@RouterScheme("ghs")
interface WikiRouter {


    @Activity(WikiDetailActivity::class)
    @Path("wiki/detail")
    fun openDetail(
        @Param("id") id: String
    )


}

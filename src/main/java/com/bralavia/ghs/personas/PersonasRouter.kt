/*
 * Declares the route that opens InfoStepOneActivity under the "ghs" scheme and the given host,
 * with the request code fixed by @RequestCode.
 */
package com.bralavia.ghs.personas

import com.miretor.stl.router.annotation.Activity
import com.miretor.stl.router.annotation.Path
import com.miretor.stl.router.annotation.RequestCode
import com.miretor.stl.router.annotation.RouterHost
import com.miretor.stl.router.annotation.RouterScheme

@RouterHost("app.example")
@RouterScheme("ghs")
interface PersonasRouter {

    /**
     * 跳转答题页
     */
    @RequestCode(4006)
    @Path("personas/show")
    @Activity(InfoStepOneActivity::class)
    fun show()

}

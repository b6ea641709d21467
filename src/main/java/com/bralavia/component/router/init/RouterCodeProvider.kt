package com.bralavia.component.router.init

import android.app.Activity
import com.miretor.stl.router.CodeProvider

/**
 * Codes the router uses for a route opened for a result when the route names none: the same
 * request code as Navigator's, and RESULT_OK as the success result.
 */
class RouterCodeProvider : CodeProvider {
    override val resultCode: Int
        get() = Activity.RESULT_OK
    override val requestCode: Int
        get() = 10000
}

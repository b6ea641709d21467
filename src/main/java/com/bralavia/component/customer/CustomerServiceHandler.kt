/*
 * Passes the route to CustomerHelper.openChat and reports the outcome to the optional callback:
 * success when the chat opened, failure when the helper was never initialised.
 */
package com.bralavia.component.customer

import android.content.Context
import com.miretor.stl.router.RouteApplier
import com.miretor.stl.router.RouteCallback
import com.miretor.stl.router.RouteInfo

/**
 * Route consult/customerService (signed-in users only, through PreLoginTask): opens the chat.
 */
class CustomerServiceHandler : RouteApplier {
    override fun applyRouter(context: Context, routeInfo: RouteInfo, callback: RouteCallback?) {
        if (CustomerHelper.openChat(context)) {
            callback?.onSuccess()
        } else {
            callback?.onFailure(IllegalStateException("customer service is not set up"))
        }
    }
}

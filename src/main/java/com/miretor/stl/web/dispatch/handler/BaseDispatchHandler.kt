/*
 * Supplies default reply helpers for handlers. Every helper funnels into execute, which sends a
 * value through the callback; activity results are ignored and no request codes are claimed.
 */
package com.miretor.stl.web.dispatch.handler

import android.content.Intent
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.miretor.stl.web.webcontainer.WebContainer

abstract class BaseDispatchHandler<P> : DispatchHandler<P> {

    open fun execute(callback: ProtocolCallback?, vararg arg: Any?): ProtocolCallback {
        // With no callback nothing is sent and the shared noop callback is returned.
        callback ?: return ProtocolCallback.noop
        // One value is sent as it is; none or several become the call's argument list.
        callback.send(if (arg.size == 1 && arg[0] != null) arg[0]!! else arg)
        return callback
    }

    open fun executeWithResult(iCallBack: ProtocolCallback, result: Any): ProtocolCallback {
        return execute(iCallBack, result)
    }

    open fun complete(iCallBack: ProtocolCallback): ProtocolCallback {
        // complete, fail and cancel each send an empty argument array.
        return execute(iCallBack)
    }

    open fun fail(iCallBack: ProtocolCallback): ProtocolCallback {
        return execute(iCallBack)
    }

    open fun cancel(iCallBack: ProtocolCallback): ProtocolCallback {
        return execute(iCallBack)
    }

    override fun onActivityResult(webInterface: WebContainer<*>, iCallBack: ProtocolCallback, requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun getRequestCodes(): IntArray? {
        return null
    }

}

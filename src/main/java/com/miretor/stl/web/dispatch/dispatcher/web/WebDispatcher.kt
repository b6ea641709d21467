/*
 * Binds the generic dispatcher to a web container: each callback id becomes a CallbackProtocol on
 * that container, and both invocation and activity results hand the container to the handler.
 */
package com.miretor.stl.web.dispatch.dispatcher.web

import android.content.Intent
import com.miretor.stl.web.dispatch.bean.ProtocolBean
import com.miretor.stl.web.dispatch.dispatcher.BaseDispatcher
import com.miretor.stl.web.dispatch.handler.DispatchHandler
import com.miretor.stl.web.dispatch.param.ParamParser
import com.miretor.stl.web.dispatch.protocol.CallbackProtocol
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.miretor.stl.web.webcontainer.WebContainer
import java.util.HashMap

class WebDispatcher(private val webInterface: WebContainer<*>, iParamParser: ParamParser, executes: List<ProtocolBean>)
    : BaseDispatcher<String>(executes, iParamParser) {

    /**
     * Maps a callback id to its protocol, so repeated dispatches with the same id share one
     * instance.
     */
    private val handlerCache: MutableMap<String, ProtocolCallback> = HashMap()

    override fun invokeHandler(instance: DispatchHandler<Any?>, callbackHandler: ProtocolCallback, param: Any?) {
        instance.dispatch(webInterface, callbackHandler, param)
    }

    override fun createCallback(callback: String?, defaultCallBack: String): ProtocolCallback {
        // The default applies only when the caller passed no id; an id of "" is kept as it is.
        val callbackId = callback ?: defaultCallBack
        var protocol: ProtocolCallback? = handlerCache[callbackId]
        if (protocol == null) {
            protocol = CallbackProtocol(webInterface, callbackId)
            handlerCache[callbackId] = protocol
        }
        return protocol
    }

    override fun dispatchActivityResult(iActivityResult: DispatchHandler<*>, callBack: ProtocolCallback, requestCode: Int, resultCode: Int, data: Intent?) {
        iActivityResult.onActivityResult(webInterface, callBack, requestCode, resultCode, data)
    }

}

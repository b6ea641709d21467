/*
 * Wraps a payload into a JsCall addressed to callId and hands it to the web container; a payload
 * that is already a JsCall is sent unchanged.
 */
package com.miretor.stl.web.dispatch.protocol

import com.miretor.stl.web.dispatch.bean.JsCall
import com.miretor.stl.web.webcontainer.WebContainer

class CallbackProtocol(var webInterface: WebContainer<*>, override var callId: String) :
    ProtocolCallback {

    override fun send(data: Any) {
        val call = if (data is JsCall) {
            data
        } else if (data is Array<*>) {
            // Null array elements become empty strings.
            JsCall.create(callId)?.also { it.withArgs(data.map { it ?: "" }.toTypedArray()) }
        } else {
            JsCall.create(callId, data)
        }
        webInterface.dispatchCall(call)
    }
}

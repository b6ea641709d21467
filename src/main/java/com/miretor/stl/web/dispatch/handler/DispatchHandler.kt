/*
 * Contract for a protocol handler: dispatch receives the decoded parameter, and the request codes
 * it returns decide which activity results the dispatcher routes back to it.
 */
package com.miretor.stl.web.dispatch.handler

import android.content.Intent
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import com.miretor.stl.web.webcontainer.WebContainer

interface DispatchHandler<P> {
    fun dispatch(webInterface: WebContainer<*>, callback: ProtocolCallback, param: P): ProtocolCallback
    fun onActivityResult(webInterface: WebContainer<*>, callback: ProtocolCallback, requestCode: Int, resultCode: Int, data: Intent?)
    fun getRequestCodes(): IntArray?
}

/*
 * Contract for sending a result back to a call id, plus a shared no-op instance that discards
 * whatever it is sent.
 */
package com.miretor.stl.web.dispatch.protocol

interface ProtocolCallback {
    val callId: String
    fun send(data: Any)

    companion object {
        private val NOOP: ProtocolCallback = object : ProtocolCallback {
            override val callId: String
                get() = ""

            override fun send(data: Any) {

            }
        }

        val noop: ProtocolCallback
            get() = NOOP
    }
}

/*
 * Keeps one lazily created DispatchHandler per handler class and indexes each handler by the
 * request codes it reports, so activity results can be routed back to the handler that started
 * them. getProtocol creates and caches handlers under a lock, and getProtocolByCode is a plain
 * lookup. A single shared registry is reached through instance.
 */
package com.miretor.stl.web.dispatch

import android.util.SparseArray
import com.miretor.stl.web.WebLogger
import com.miretor.stl.web.dispatch.bean.ProtocolBean
import com.miretor.stl.web.dispatch.handler.DispatchHandler

class ProtocolRegistry private constructor() {

    private val protocolsByClass = HashMap<Class<*>, DispatchHandler<Any?>>()
    private val protocolsByCode = SparseArray<DispatchHandler<*>>()


    @Suppress("UNCHECKED_CAST")
    fun getProtocol(hybridExecute: ProtocolBean): DispatchHandler<Any?> {
        val cls = hybridExecute.executeClass
        var b: DispatchHandler<Any?>? = null
        synchronized(this) {
            b = protocolsByClass[cls]
            if (b == null) {
                try {
                    // Reflective no-argument construction; any failure, including a class that is
                    // not a DispatchHandler, is logged and leaves b null.
                    b = cls?.newInstance() as DispatchHandler<Any?>?
                    protocolsByClass[cls as Class<*>] = b as DispatchHandler<Any?>

                    val codes = b?.getRequestCodes()
                    codes?.forEach {
                        // The first handler to claim a request code keeps it; a later handler
                        // reporting the same code is only logged.
                        if (protocolsByCode[it] == null) {
                            protocolsByCode.put(it, b!!)
                        } else {
                            WebLogger.getInstance().print("result code 重复，请检查")
                        }
                    }
                } catch (e: Throwable) {
                    WebLogger.getInstance().print("get protocol instance error", e)
                }
            }
        }
        return b as DispatchHandler<Any?>
    }


    fun getProtocolByCode(requestCode: Int): DispatchHandler<*>? {
        return protocolsByCode[requestCode]
    }

    fun clearProtocols() {
        protocolsByClass.clear()
    }

    companion object {
        private val registry = ProtocolRegistry()

        val instance: ProtocolRegistry
            get() = registry
    }
}

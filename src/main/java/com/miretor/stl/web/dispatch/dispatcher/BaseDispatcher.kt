/*
 * Routes a request named by module and method to a registered handler, decoding its parameters
 * into the type that the handler's class declares and replying through callbacks that subclasses
 * build. The constructor fills a lookup table. dispatch looks up the bean, decodes the params,
 * gets the handler from the shared registry, records the handler's request codes against its
 * callback, and then invokes it. Later activity results are routed back through those recorded
 * callbacks until clear() drops both tables.
 */
package com.miretor.stl.web.dispatch.dispatcher

import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import com.miretor.stl.web.WebLogger
import com.miretor.stl.web.dispatch.ProtocolRegistry
import com.miretor.stl.web.dispatch.bean.ProtocolBean
import com.miretor.stl.web.dispatch.bean.Request2
import com.miretor.stl.web.dispatch.bean.WebResult
import com.miretor.stl.web.dispatch.handler.DispatchHandler
import com.miretor.stl.web.dispatch.param.ParamParser
import com.miretor.stl.web.dispatch.parse.AndroidUtils
import com.miretor.stl.web.dispatch.parse.TypeUtils
import com.miretor.stl.web.dispatch.protocol.ProtocolCallback
import java.util.HashMap

abstract class BaseDispatcher<Callback> constructor(executes: List<ProtocolBean>, private val paramParser: ParamParser?) {

    private val registry: ProtocolRegistry = ProtocolRegistry.instance
    /**
     * Maps a request code to the callback of the most recent dispatch whose handler declared that
     * code; a later dispatch overwrites it.
     */
    private var callbacks: SparseArray<ProtocolCallback>? = SparseArray()
    private var executeMap: MutableMap<String, ProtocolBean>? = HashMap()

    init {
        registerExecutes(executes)
    }

    // protocols are keyed by module followed by method
    private fun registerExecutes(list: List<ProtocolBean>?) {
        list ?: return
        for (bean in list) {
            val stringBuilder = StringBuilder()
            // Example: module "device" and method "info" give the key "deviceinfo"; a later bean
            // with the same key replaces the earlier one.
            stringBuilder.append(bean.module).append(bean.method)
            executeMap?.put(stringBuilder.toString(), bean)
        }
    }

    /**
     * Returns true only when the registry knows the code, a callback was recorded for it and the
     * subclass hook ran without throwing; any throwable is logged and gives false.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val dispatchHandler = registry.getProtocolByCode(requestCode)
        val callbackCache = callbacks
        var success = false
        if (callbackCache != null) {
            val callback = callbackCache.get(requestCode)
            if (dispatchHandler != null && callback != null) {
                try {
                    dispatchActivityResult(dispatchHandler, callback, requestCode, resultCode, data)
                    success = true
                } catch (e: Throwable) {
                    WebLogger.getInstance().logException(e)
                }
            }
        }
        return success
    }

    fun dispatch(uriBean: Request2, sourceCallback: Callback) {
        val module = uriBean.module
        val method = uriBean.method
        val param = uriBean.params
        val builder = StringBuilder()
        var paramsTypeObject: Any? = null
        // Built from the caller's id alone and used only for the error results below.
        val callback = createCallback(sourceCallback, "")
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(method)) {
            callback.send(WebResult.create(9999))
            return
        }
        builder.append(module).append(method)
        // After clear() the table is null, so the request is dropped and no result is sent.
        val map = executeMap ?: return
        val protocolBean = map[builder.toString()] ?: run {
            callback.send(WebResult.create(2))
            return
        }
        paramParser?.let {
            // For a handler class extending BaseDispatchHandler<Foo>, the type is Foo. If params
            // are missing or decode to null, decoding "{}" supplies an object. With no parser the
            // handler gets null.
            val paramsType = protocolBean.executeClass?.let {
                TypeUtils.getSuperclassTypeArgument(it)
            }
            paramsTypeObject = paramsType?.let { type ->
                param?.let { paramParser.decode<Any>(type, it) }
            }
            paramsTypeObject = paramsTypeObject ?: paramsType?.let {
                paramParser.decode<Any>(it, "{}")
            }
        }
        val handler: DispatchHandler<Any?> = ProtocolRegistry.instance.getProtocol(protocolBean)
        // The bean's callback id is used only when the caller gave none.
        val protocolCallback = createCallback(sourceCallback, protocolBean.callback ?: "")
        handler.getRequestCodes()?.forEach {
            callbacks?.put(it, protocolCallback)
        }
        // protocols flagged this way are moved onto the main thread
        if (protocolBean.isSync && !AndroidUtils.isMainThread()) {
            // Posted work runs later, so dispatch returns before the handler has run.
            AndroidUtils.post(Runnable {
                invokeHandler(handler, protocolCallback, paramsTypeObject)
            })
        } else {
            invokeHandler(handler, protocolCallback, paramsTypeObject)
        }
    }

    /**
     * Both tables become null, after which dispatch and handleActivityResult do nothing.
     */
    fun clear() {
        executeMap?.run {
            clear()
            executeMap = null
        }
        callbacks?.run {
            clear()
            callbacks = null
        }
    }

    protected abstract fun createCallback(callback: Callback?, defaultCallback: String): ProtocolCallback

    protected abstract fun dispatchActivityResult(dispatchHandler: DispatchHandler<*>, callback: ProtocolCallback, requestCode: Int, resultCode: Int, data: Intent?)

    protected abstract fun invokeHandler(handler: DispatchHandler<Any?>, callback: ProtocolCallback, paramsTypeObject: Any?)

}

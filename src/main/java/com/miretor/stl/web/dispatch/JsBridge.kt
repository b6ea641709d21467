/*
 * Bridges page script to native dispatch: calls become Request2 objects passed with a callback id
 * to one WebDispatcher built at construction. Activity results and teardown go through to that
 * same dispatcher.
 */
package com.miretor.stl.web.dispatch

import android.content.Intent
import android.webkit.JavascriptInterface
import com.miretor.stl.web.dispatch.bean.ProtocolBean
import com.miretor.stl.web.dispatch.bean.Request2
import com.miretor.stl.web.dispatch.dispatcher.web.WebDispatcher
import com.miretor.stl.web.dispatch.param.ParamParser
import com.miretor.stl.web.dispatch.param.impl.JsonParamParser
import com.miretor.stl.web.webcontainer.WebContainer

open class JsBridge(webInterface: WebContainer<*>, executes: List<ProtocolBean>) {
    private val bridge: WebDispatcher = WebDispatcher(webInterface, JsonParamParser.instance as ParamParser,executes)

    @JavascriptInterface
    fun getResult(handle: String?): String? {
        // Reading a handle removes it from ResultStore, so a second read of the same handle
        // returns null.
        return if (handle == null) null else ResultStore.take(handle)
    }

    protected fun dispatchCall(module: String, method: String, params: String, callback: String): String? {
        // Returns null without dispatching when Request2.create gives null; otherwise the result
        // reaches script later through the callback, not through this return value.
        val request = Request2.create(module, method, params) ?: return null
        bridge.dispatch(request, callback)
        return null
    }

    fun dispatch(uriBean: Request2) {
        bridge.dispatch(uriBean, uriBean.callback ?: "")
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return bridge.handleActivityResult(requestCode, resultCode, data)
    }

    fun destroy() {
        bridge.clear()
    }
}

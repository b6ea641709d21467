/*
 * Exposes postMessage to page JavaScript, logs its four arguments and hands them to the inherited
 * dispatchCall.
 */
package com.bralavia.component.web

import android.webkit.JavascriptInterface
import com.miretor.stl.util.LogUtil
import com.miretor.stl.web.dispatch.bean.ProtocolBean
import com.miretor.stl.web.webcontainer.WebContainer

class JsBridge(webInterface: WebContainer<*>, executes: List<ProtocolBean>) : com.miretor.stl.web.dispatch.JsBridge(webInterface, executes) {
    @JavascriptInterface
    fun postMessage(module: String, method: String, params: String, callback: String): String {
        LogUtil.debug("postMessage module: %s method: %s params: %s callback: %s", module, method, params, callback)
        // A null from dispatchCall becomes "", because the declared return type is a non-null
        // String.
        return dispatchCall(module, method, params, callback) ?: ""
    }
}

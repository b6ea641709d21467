/*
 * Shared names for the web dispatch layer: request parameter keys, the JavaScript object name and
 * the script method paths built from it, plus an HTTP status code.
 */
package com.miretor.stl.web.dispatch

object DispatchConstants {
    object ParamKeys {
        const val KEY_URL = "url"
        const val KEY_REFERER = "referer"
        const val KEY_HEAD = "head"
        const val KEY_AUTOLOAD = "autoload"
        const val KEY_PAGE_JS = "pageJs"
    }

    const val JS_OBJECT_NAME = "appJS"
    const val TRIGGER_METHOD = "JSAPI.trigger"
    const val POST_MESSAGE_METHOD = "$JS_OBJECT_NAME.postMessage"
    const val GET_RESULT_METHOD = "$JS_OBJECT_NAME.getResult"
    const val STATUS_BAD_REQUEST = 400
}

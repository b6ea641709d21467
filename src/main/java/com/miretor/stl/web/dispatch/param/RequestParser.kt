/*
 * Turns a raw request string into a Request2 holding module, method and params.
 */
package com.miretor.stl.web.dispatch.param

import com.miretor.stl.web.dispatch.bean.Request2

interface RequestParser {

    fun parse(request: String): Request2
}

/*
 * Holds a JavaScript function name with its arguments and optional prefix and suffix text. create
 * builds one, while the with-methods and wrapEval set fields in place and return the same object
 * for chaining.
 */
package com.miretor.stl.web.dispatch.bean

import com.miretor.stl.web.WebLogger

class JsCall private constructor() {

    var func: String? = null
    var args: Array<out Any>? = null
    var ext: String? = null
    var pre: String? = null

    fun withArgs(arg: Array<out Any>?): JsCall {
        this.args = arg
        return this
    }

    fun withPre(pre: String): JsCall {
        this.pre = pre
        return this
    }

    fun withExt(ext: String): JsCall {
        this.ext = ext
        return this
    }

    // Wraps the call so its result is evaluated as a JavaScript expression
    fun wrapEval(): JsCall {
        this.withPre("eval('('+").withExt("+')')")
        return this
    }

    companion object {

        @JvmStatic
        fun create(s: String?, vararg results: Any): JsCall? {
            var c: JsCall? = null
            // A null name logs a message and returns null, so callers must check the result; the
            // vararg array becomes args.
            if (s != null) {
                c = JsCall()
                c.func = s
                c.args = results
            } else {
                WebLogger.getInstance().print("func is null")
            }

            return c
        }
    }
}

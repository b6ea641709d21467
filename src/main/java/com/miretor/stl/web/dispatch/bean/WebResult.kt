/*
 * Wraps a status code, message and payload, with field names fixed for fastjson serialization.
 * success builds results with code 0, and error builds failures through create.
 */
package com.miretor.stl.web.dispatch.bean

import android.text.TextUtils
import com.alibaba.fastjson.annotation.JSONField

class WebResult<T>(code: Int, message: String, response: T) {

    @JSONField(name = "code")
    var code = code

    @JSONField(name = "message")
    var message: String = message

    @JSONField(name = "response")
    var response: T = response


    companion object {

        const val ERROR_CODE_ARG_EXCEPTION = 1
        const val ERROR_CODE_MODULE_NOT_EXISTS = 2
        const val ERROR_CODE_METHOD_NOT_EXISTS = 3
        const val ERROR_CODE_OTHER = 9999
        const val SUCCESS_CODE = 0

        /**
         * Uses the catch-all code 9999; an empty message falls back to that code's default text in
         * create.
         */
        fun error(message: String): WebResult<*> {
            return WebResult.create(WebResult.ERROR_CODE_OTHER, message)
        }

        /**
         * The message comes from create's per-code default: code 2 takes the second branch's text,
         * and an unlisted code such as 5 keeps the generic text.
         */
        fun error(code: Int): WebResult<*> {
            return WebResult.create(code)
        }

        fun <T> success(`object`: T): WebResult<T> {
            return success(`object`, "")
        }

        fun <T> success(`object`: T, message: String): WebResult<T> {
            return WebResult(WebResult.SUCCESS_CODE, message, `object`)
        }


        // An empty message is replaced by the default text for the error code
        internal fun create(code: Int, message: String = ""): WebResult<*> {
            if (!TextUtils.isEmpty(message)) {
                // Error results carry a new empty Any as response, so the payload is never null.
                return WebResult(code, message, Any())
            }

            var s = "其他异常"

            when (code) {
                WebResult.ERROR_CODE_ARG_EXCEPTION -> s = "参数无效"

                WebResult.ERROR_CODE_MODULE_NOT_EXISTS -> s = "接口未知"

                WebResult.ERROR_CODE_METHOD_NOT_EXISTS -> s = "接口方法未知"
            }

            return WebResult(code, s, Any())
        }
    }
}

/*
 * Response model for BizResult. The error and errorMsg getters depend on isSuccess, so reading
 * error never yields null.
 */
package com.bralavia.component.http.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * data holds the response data.
 * error holds the error details when the request fails.
 */
class BizResponse<T> : BizResult<T, BizResponse.Error?> {
    override var isSuccess = false

    override var data: T? = null

    override var error: Error? = null
        get() {
            // On success, every read returns a new empty Error and the stored field is left
            // untouched.
            if (isSuccess) {
                return Error()
            }
            // On failure with no parsed error, a default Error with a fixed fallback message is
            // stored once and reused on later reads.
            if (field == null) {
                error = Error()
                field!!.message = "服务异常，请稍后再试"
            }
            return field
        }

    override var code = 0

    override val errorMsg: String?
        get() {
            return if (isSuccess) {
                ""
            } else {
                error?.message
            }
        }

    class Button {
        @JSONField(name = "type")
        var type = 0
        @JSONField(name = "title")
        var title: String? = null
        @JSONField(name = "url")
        var url: String? = null
    }

    class Error {
        @JSONField(name = "tip")
        var tip = 0
        @JSONField(name = "message")
        var message: String? = null
        @JSONField(name = "buttons")
        var buttons: List<Button>? = null
    }


}

/*
 * Typed HTTP callback that sorts finished responses into success, business error and transport
 * error, and logs request and response while logging is on. onComplete sends a body flagged
 * isSuccess to onSuccess. Other bodies first go to HttpConfig.validate, then to onBusinessError.
 * An unsuccessful response or a missing body is reported to onError, except for a 302. Subclasses
 * supply the three handlers.
 */
package com.bralavia.component.http

import com.miretor.stl.http.Response2
import com.miretor.stl.http.callback.TypedCallback
import com.miretor.stl.http.exception.HttpException
import com.miretor.stl.http.request.AbstractRequest
import com.miretor.stl.http.request.PostRequest
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.json.JsonUtil
import com.bralavia.component.http.model.BizResult
import com.bralavia.component.http.config.HttpConfig

/**
 * Logs the URL and User-Agent and, for POST only, the params map or else the JSON body; param
 * stays null for any other request, and the params are copied into a HashMap before being printed.
 */
private fun logResponse(request: AbstractRequest<*>?, responseData: Response2<*>) {
    if (LogUtil.isEnabled()) {
        val builder = StringBuilder()
        var param: String? = null
        if (request != null) {
            builder.append("URL: ").append(request.url).append("\n")
            builder.append("User-Agent: ")
                    .append(if (request.headers == null) "" else request.headers!!["User-Agent"])
                    .append("\n")
            if (request is PostRequest) {
                if (request.params != null) {
                    val params = HashMap<String, Any>(request.params!!)
                    builder.append("Params: ").append("\n")
                    param = params.toString()
                } else if (request.body != null) {
                    builder.append("Params: ").append("\n")
                    param = JsonUtil.toJson(request.body)
                }
            }
        }
        LogUtil.debug("$builder\n")
        LogUtil.print(param)
        LogUtil.debug("Response: \n")
        LogUtil.print(responseData.getMessage())
    }
}

abstract class BizResponseCallback<T : BizResult<*, *>> : TypedCallback<T>() {

    override fun accept(response: T): Boolean {
        // A response is accepted only when it is non-null and flagged isSuccess.
        return response != null && response.isSuccess
    }

    override fun onProgress(curLen: Long, totalLen: Long) {}

    override fun onSuccess(request: AbstractRequest<*>, responseData: Response2<T>) {
        // Passes the body to onData; the split into success and error happens in onComplete.
        onData(responseData.getBody())
    }

    override fun onComplete(request: AbstractRequest<*>, responseData: Response2<T>) {
        logResponse(request, responseData)

        val body = responseData.getBody()
        if (responseData.isSuccessful() && body != null) {
            if (body.isSuccess) {
                onSuccess(request, body)
            } else {
                // 业务错误
                val sessionManager = HttpConfig.getInstance()
                // If validate returns true for this code and message, the error counts as handled
                // and onBusinessError is skipped.
                if (sessionManager.validate(body.code, body.errorMsg)) {
                    return
                }
                onBusinessError(body.code, request, body)
            }
        } else if (responseData.getCode() != 302) {
            onError(request, HttpException(-32, "", null))
        }
    }

    protected abstract fun onData(data: T?)

    protected abstract fun onSuccess(request: AbstractRequest<*>, data: T?)

    protected abstract fun onBusinessError(code: Int, request: AbstractRequest<*>, data: T?)
}

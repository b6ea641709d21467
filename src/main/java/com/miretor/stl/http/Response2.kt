/*
 * Carries one request's result: status code, headers, message, typed body, the originating request
 * and any HttpException, filled in through setters or the convenience constructors.
 */
package com.miretor.stl.http

import com.miretor.stl.http.exception.HttpException
import com.miretor.stl.http.request.AbstractRequest

/**
 * 网络请求结果
 */
class Response2<T> {

    constructor() {}

    /**
     * Property initializers run before any constructor body, so the values assigned here are not
     * reset by the declarations below.
     */
    constructor(code: Int, data: T?) {
        this.code = code
        this.body = data
    }

    constructor(code: Int) {
        this.code = code
    }

    /**
     * Leaves code at 0, so a response built this way is never successful.
     */
    constructor(data: T?) {
        this.body = data
    }

    private var code: Int = 0
    private var headers: MutableMap<String, String>? = null
    private var message: String? = null
    private var body: T? = null

    private var request: AbstractRequest<*>? = null
    private var exception: HttpException? = null

    fun getCode(): Int {
        return code
    }

    fun setCode(code: Int) {
        this.code = code
    }

    fun setHeaders(headers: MutableMap<String, String>?) {
        this.headers = headers
    }

    fun getHeaders(): MutableMap<String, String>? {
        return headers
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun getMessage(): String? {
        return message
    }

    fun setBody(body: T) {
        this.body = body
    }

    fun getBody(): T? {
        return body
    }

    fun setRequest(request: AbstractRequest<*>?) {
        this.request = request
    }

    fun getRequest(): AbstractRequest<*>? {
        return request
    }

    fun setException(exception: HttpException?) {
        this.exception = exception
    }

    fun getException(): HttpException? {
        return exception
    }

    /**
     * Determines if the request was successfully executed at the HTTP level.
     *
     * @return true if response's is 200-299 and no exception thrown
     */
    fun isSuccessful(): Boolean {
        // For example, code 204 with no exception gives true, 200 with an exception gives false,
        // and 304 gives false.
        return code in 200..299 && exception == null
    }

}

/*
 * Mutable defaults for requests: headers, parameters, an optional handler and three timeouts.
 * Every setter returns this so calls can be chained; headers and parameters stay null until set or
 * first added.
 */
package com.miretor.stl.http

import com.miretor.stl.http.request.AbstractRequest

class RequestConfig() {
    private var headers: MutableMap<String, String>? = null
    private var parameters: MutableMap<String, Any>? = null
    private var requestHandler: RequestHandler? = null
    // 连接超时时间
    private var connectTimeout: Long = 10 * 1000
    // 读取超时时间
    private var readTimeout: Long = 10 * 1000
    // 写超时
    private var writeTimeout: Long = 10 * 1000


    /**
     * All three timeouts start at 10 * 1000 = 10000, in whatever unit the engine reads them.
     */
    fun getConnectTimeout(): Long {
        return connectTimeout
    }

    fun getReadTimeout(): Long {
        return readTimeout
    }

    fun getWriteTimeout(): Long {
        return writeTimeout
    }

    fun setRequestHandler(requestHandler: RequestHandler): RequestConfig {
        this.requestHandler = requestHandler
        return this
    }

    fun setHeaders(headers: MutableMap<String, String>): RequestConfig {
        // Keeps the caller's map itself, so later addHeader calls write into that same map.
        this.headers = headers
        return this
    }

    fun addHeader(key: String, value: String): RequestConfig {
        if (headers == null) {
            // Created lazily with capacity 1; adding an existing key replaces its value.
            headers = HashMap(1)
        }
        headers!![key] = value
        return this
    }

    fun setParameters(parameters: MutableMap<String, Any>): RequestConfig {
        this.parameters = parameters
        return this
    }

    fun addParameter(key: String, value: Any): RequestConfig {
        if (parameters == null) {
            // Same lazy creation as headers; a repeated key overwrites the earlier parameter.
            parameters = HashMap(1)
        }
        parameters!![key] = value
        return this
    }

    fun setConnectTimeout(connectTimeout: Long): RequestConfig {
        this.connectTimeout = connectTimeout
        return this
    }

    fun setReadTimeout(readTimeout: Long): RequestConfig {
        this.readTimeout = readTimeout
        return this
    }

    fun setWriteTimeout(writeTimeout: Long): RequestConfig {
        this.writeTimeout = writeTimeout
        return this
    }

    fun getHeaders(): MutableMap<String, String>? {
        // Returns the live map, or null if no header was ever set or added.
        return headers
    }

    fun getParameters(): MutableMap<String, Any>? {
        return parameters
    }

    fun getRequestHandler(): RequestHandler? {
        return requestHandler
    }

    /**
     * 请求处理器
     */
    interface RequestHandler {
        /**
         * 执行任务
         */
        fun execute(request: AbstractRequest<*>)
    }
}

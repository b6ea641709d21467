/*
 * Holds the engine, configuration, serializer and cache chosen on its Builder, and hands itself to
 * the engine on construction. Its get, post, download and upload methods each create a new request
 * bound to that engine with the URL already set, and cancel passes a tag straight to the engine.
 * The Builder must have withClient called before build; the other settings are optional.
 */
package com.miretor.stl.http

import com.miretor.stl.http.log.HttpLog
import com.miretor.stl.http.log.LogOutput
import com.miretor.stl.http.request.AbstractRequest
import com.miretor.stl.http.request.DownloadRequest
import com.miretor.stl.http.request.GetRequest
import com.miretor.stl.http.request.PostRequest
import com.miretor.stl.http.request.UploadRequest

class HttpClient private constructor(builder: Builder) {
    // http 请求客户端
    private val client = builder.httpClient
    // 配置
    private val config = builder.config
    // 序列化
    private val serializer = builder.serializer
    // 缓存
    private val cache = builder.cache

    init {
        // Runs at construction, so build() throws if withClient was never called, because
        // httpClient is lateinit.
        this.client!!.register(this)
    }

    fun getCache(): Cache? = cache

    fun getSerializer(): Serializer? = serializer

    fun getConfig(): RequestConfig? {
        return config
    }

    /**
     * 创建一个 get 请求
     */
    fun get(url: String): GetRequest {
        return GetRequest(client).withUrl(url)
    }

    /**
     * 创建一个 post 请求
     */
    fun post(url: String): PostRequest {
        return PostRequest(client).withUrl(url)
    }

    /**
     * 创建一个文件下载请求
     */
    fun download(url: String): DownloadRequest {
        return DownloadRequest(client).withUrl(url)
    }

    /**
     * 创建一个文件上传请求
     */
    fun upload(url: String): UploadRequest {
        return UploadRequest(client).withUrl(url)
    }

    /**
     * 取消与该请求 tag 相同的请求
     */
    fun execute(request: AbstractRequest<*>) {
        cancel(request.tag)
    }

    /**
     * 取消指定tag的请求
     */
    fun cancel(tag: Any?) {
        // The engine does the tag matching; a null tag is passed through unchanged.
        client!!.cancel(tag)
    }

    class Builder {
        lateinit var httpClient: RequestEngine
        var cache: Cache? = null
        var config: RequestConfig? = null
        var serializer: Serializer? = null

        fun withClient(client: RequestEngine): Builder {
            this.httpClient = client
            return this
        }

        fun withCache(cache: Cache): Builder {
            this.cache = cache
            return this
        }

        fun withConfig(config: RequestConfig): Builder {
            this.config = config
            return this
        }

        /**
         * 设置序列化器
         */
        fun withSerializer(serialize: Serializer): Builder {
            this.serializer = serialize
            return this
        }

        /**
         * 是否启用日志
         *
         * @param enabled 是否启用
         * @param tag     日志 tag
         */
        fun enableLogging(enabled: Boolean, tag: String, logger: LogOutput): Builder {
            // Takes effect as soon as it is called, not at build(), and goes through HttpLog
            // rather than this Builder's fields.
            HttpLog.configure(enabled, tag, logger)
            return this
        }

        fun build(): HttpClient {
            // Each call creates a separate client that registers itself with the same engine
            // again.
            return HttpClient(this)
        }
    }
}

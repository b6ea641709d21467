/*
 * Holds the builder state shared by all requests. Each with-setter stores one value and returns
 * the request as its concrete subtype, so a chain of calls can still reach subclass methods.
 * Subclasses fix method and action and pass themselves to the engine in execute.
 */
package com.miretor.stl.http.request

import com.miretor.stl.http.Action
import com.miretor.stl.http.Method
import com.miretor.stl.http.RequestEngine
import com.miretor.stl.http.callback.TypedCallback

abstract class AbstractRequest<T : AbstractRequest<T>>(val httpClient: RequestEngine) {

    abstract val method: Method
    abstract val action: Action

    var url: String? = null
    var headers: MutableMap<String, String>? = null
    var retryCount: Int = 0
    // Falls back to the url when no tag was given
    var tag: Any? = null
        get() {
            if (field == null) {
                field = url
            }
            // Reading the tag before withTag or withUrl has been called fails on this assertion,
            // since both values are still null.
            return field!!
        }
        private set

    /**
     * -1 means a timeout is not set; DownloadRequest and UploadRequest raise readTimeout to 30000
     * when they are constructed.
     */
    var connectTimeout = -1L
    var readTimeout = -1L
    var writeTimeout = -1L

    /**
     * The cast holds only because each subclass passes itself as T, as DownloadRequest does
     * through CacheRequest<DownloadRequest>.
     */
    @Suppress("UNCHECKED_CAST")
    protected var self: T = this as T

    fun withUrl(url: String): T {
        this.url = url

        return self
    }

    fun withHeaders(header: MutableMap<String, String>): T {
        this.headers = header

        return self
    }

    fun withHeader(key: String, value: String): T {
        if (headers == null) {
            headers = HashMap(1)
        }

        headers!![key] = value

        return self
    }

    fun withRetryCount(retryCount: Int): T {
        this.retryCount = retryCount

        return self
    }

    fun withTag(tag: Any): T {
        this.tag = tag

        return self
    }

    fun withConnectTimeout(connectTimeout: Long): T {
        this.connectTimeout = connectTimeout

        return self
    }

    fun withReadTimeout(readTimeout: Long): T {
        this.readTimeout = readTimeout

        return self
    }

    fun withWriteTimeout(writeTimeout: Long): T {
        this.writeTimeout = writeTimeout

        return self
    }

    abstract fun <R> execute(callback: TypedCallback<R>)

}

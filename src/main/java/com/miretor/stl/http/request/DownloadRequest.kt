/*
 * Describes a GET download whose targetFile is the destination directory joined with the cache
 * key, so one url maps to one file name unless withCacheKey is used.
 */
package com.miretor.stl.http.request

import com.miretor.stl.http.Action
import com.miretor.stl.http.Method
import com.miretor.stl.http.RequestEngine
import com.miretor.stl.http.callback.TypedCallback
import java.io.File

class DownloadRequest(client: RequestEngine) : CacheRequest<DownloadRequest>(client) {

    override val method: Method
        get() = Method.GET

    override val action: Action
        get() = Action.DOWNLOAD

    var destination: File? = null
        private set

    val targetFile: File
        get() = File(destination, cacheKey)

    init {
        readTimeout = 30000L
    }

    override fun <T> execute(callback: TypedCallback<T>) {
        httpClient.enqueue(this, callback)
    }

    fun withDestination(storeDirPath: File): DownloadRequest {
        this.destination = storeDirPath

        return this
    }

}

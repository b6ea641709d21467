/*
 * Contract that HttpClient passes its requests to: register is called from HttpClient's init, GET
 * and POST can run synchronously and return a typed Response2, all four request kinds can be
 * queued with a TypedCallback, and cancel drops requests by tag.
 */
package com.miretor.stl.http

import com.miretor.stl.http.callback.TypedCallback
import com.miretor.stl.http.request.DownloadRequest
import com.miretor.stl.http.request.GetRequest
import com.miretor.stl.http.request.PostRequest
import com.miretor.stl.http.request.UploadRequest
import java.lang.reflect.Type

/**
 * http请求引擎
 */
interface RequestEngine {
    /**
     * 注册 httpClient
     */
    fun register(client: HttpClient)

    /**
     * Execute request call
     */
    fun <T> execute(request: GetRequest, type: Type): Response2<T>

    fun <T> execute(request: PostRequest, type: Type): Response2<T>

    /**
     * Execute request call asynchronously
     */
    fun <T> enqueue(request: GetRequest, callback: TypedCallback<T>)

    fun <T> enqueue(request: PostRequest, callback: TypedCallback<T>)

    fun <T> enqueue(request: DownloadRequest, callback: TypedCallback<T>)

    fun <T> enqueue(request: UploadRequest, callback: TypedCallback<T>)

    /**
     * 取消请求
     *
     * @param tag 取消tag为指定的请求
     */
    fun cancel(tag: Any?)
}

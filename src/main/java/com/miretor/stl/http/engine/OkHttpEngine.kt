/*
 * Runs the HTTP client's GET, POST, upload and download requests on OkHttp, either blocking
 * through execute or queued through enqueue, and hands each answer back as a Response2. A queued
 * request flows through enqueueRequest: first an optional cached answer from deliverCached, then
 * buildRequest and clientFor make the call, then answer or download runs on OkHttp's thread. Every
 * callback is posted to the main thread. register must come before requests that need the client's
 * config, cache or serializer; until then parsing falls back to fastjson and nothing is cached.
 */
package com.miretor.stl.http.engine

import com.alibaba.fastjson.JSON
import com.miretor.stl.http.Action
import com.miretor.stl.http.CacheStrategy
import com.miretor.stl.http.HttpClient
import com.miretor.stl.http.RequestEngine
import com.miretor.stl.http.Response2
import com.miretor.stl.http.callback.TypedCallback
import com.miretor.stl.http.exception.HttpException
import com.miretor.stl.http.log.HttpLog
import com.miretor.stl.http.request.AbstractRequest
import com.miretor.stl.http.request.CacheRequest
import com.miretor.stl.http.request.DownloadRequest
import com.miretor.stl.http.request.GetRequest
import com.miretor.stl.http.request.PostRequest
import com.miretor.stl.http.request.UploadRequest
import com.miretor.stl.http.transfer.ProgressListener
import com.miretor.stl.http.transfer.ProgressRequestBody
import com.miretor.stl.http.transfer.ProgressResponseBody
import com.miretor.stl.http.transfer.RetryInterceptor
import com.miretor.stl.http.util.CacheKeys
import com.miretor.stl.http.util.MainThread
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * The HTTP engine on OkHttp. Callbacks run on the main thread in this order: onStart, then
 * onProgress (uploads, downloads), then onSuccess + onComplete for a parsed answer, onComplete
 * alone for an HTTP error status, or onError for a network, empty-body, parse or download
 * failure; onFinish(canceled) last. Request answers are parsed into the callback's type (String
 * gets the raw text, which is also Response2.getMessage()). With a cache strategy other than
 * FORCE_NETWORK, a cached answer is delivered first (FORCE_CACHE then stops), and a fresh answer
 * the callback accepts is cached under the request's cache key.
 *
 * @param interceptors added to every call, in order, before the engine's own
 */
class OkHttpEngine @JvmOverloads constructor(interceptors: List<Interceptor> = emptyList()) : RequestEngine {

    /**
     * This is null until register runs. While it is null, deliverCached and the cache write are
     * skipped, buildRequest adds no shared headers or parameters, and parse and serialize use
     * fastjson.
     */
    private var httpClient: HttpClient? = null
    /**
     * register rebuilds this client. Clients from newBuilder share this one's dispatcher and
     * connection pool, so cancel also finds calls made through clientFor's per-request clients.
     */
    private var okHttp: OkHttpClient

    init {
        val builder = OkHttpClient.Builder()
        // These stay first in the chain; a per-request RetryInterceptor from clientFor comes after
        // them.
        interceptors.forEach { builder.addInterceptor(it) }
        okHttp = builder.build()
    }

    override fun register(client: HttpClient) {
        httpClient = client
        // Without a config, the timeouts stay at OkHttp's defaults. The config's values are
        // milliseconds, and OkHttp treats 0 as no timeout.
        val config = client.getConfig() ?: return
        okHttp = okHttp.newBuilder()
            .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
            .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
            .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * Blocks the calling thread until the whole body is read and parsed; no callback or cache is
     * involved.
     */
    override fun <T> execute(request: GetRequest, type: Type): Response2<T> = executeNow(request, type)

    override fun <T> execute(request: PostRequest, type: Type): Response2<T> = executeNow(request, type)

    /**
     * All four enqueue overloads end in enqueueRequest; only the request's class and action change
     * the path.
     */
    override fun <T> enqueue(request: GetRequest, callback: TypedCallback<T>) = enqueueRequest(request, callback)

    override fun <T> enqueue(request: PostRequest, callback: TypedCallback<T>) = enqueueRequest(request, callback)

    override fun <T> enqueue(request: DownloadRequest, callback: TypedCallback<T>) = enqueueRequest(request, callback)

    override fun <T> enqueue(request: UploadRequest, callback: TypedCallback<T>) = enqueueRequest(request, callback)

    /**
     * Cancels every queued or running call whose request carries the tag.
     */
    override fun cancel(tag: Any?) {
        // Tags are matched with equals. A canceled call then ends in onFinish(true) from onFailure
        // or onResponse, with no onError.
        val dispatcher = okHttp.dispatcher()
        (dispatcher.queuedCalls() + dispatcher.runningCalls())
            .filter { it.request().tag() == tag }
            .forEach { it.cancel() }
    }

    private fun <T> executeNow(request: AbstractRequest<*>, type: Type): Response2<T> {
        return try {
            // use closes the OkHttp response after toResponse has read its body.
            clientFor(request).newCall(buildRequest(request, null)).execute().use { toResponse<T>(request, it, type) }
        } catch (e: Exception) {
            val response = Response2<T>()
            response.setRequest(request)
            // An HttpException from toResponse, such as an empty or unparsable body, keeps its own
            // code; anything else becomes ERROR_NET. A non-2xx status throws nothing and comes
            // back with its exception set.
            response.setException(e as? HttpException ?: HttpException(HttpException.ERROR_NET, e.message, e))
            response
        }
    }

    private fun <T> enqueueRequest(request: AbstractRequest<*>, callback: TypedCallback<T>) {
        // onStart runs before the call starts (at once on the main thread), so it never follows
        // work the call has already done, such as a written download.
        if (MainThread.isMainThread()) callback.onStart() else MainThread.post(Runnable { callback.onStart() })
        // Requests that are not a CacheRequest never touch the cache.
        val strategy = (request as? CacheRequest<*>)?.cacheStrategy ?: CacheStrategy.FORCE_NETWORK
        // Cache use needs Action.REQUEST and a strategy other than FORCE_NETWORK. A hit under
        // FORCE_CACHE ends here. A hit under any other strategy still goes to the network, so the
        // callback can get onSuccess twice, cached then fresh. A miss goes to the network,
        // FORCE_CACHE included.
        if (request.action == Action.REQUEST && strategy != CacheStrategy.FORCE_NETWORK && deliverCached(request, callback)
            && strategy == CacheStrategy.FORCE_CACHE) {
            MainThread.post(Runnable { callback.onFinish(false) })
            return
        }
        // OkHttp's side reports (total, current) and the callback takes (current, total). Every
        // report posts its own runnable to the main thread.
        val progress = object : ProgressListener {
            override fun onProgress(total: Long, current: Long) {
                MainThread.post(Runnable { callback.onProgress(current, total) })
            }
        }
        val call: Call
        try {
            // Only uploads get the listener on the request body; downloads report through
            // ProgressResponseBody in download.
            call = clientFor(request).newCall(buildRequest(request, if (request.action == Action.UPLOAD) progress else null))
        } catch (e: Exception) {
            // A missing or unparsable url lands here after onStart has already run, so the
            // callback still gets onError and then onFinish(false).
            fail(request, callback, HttpException(HttpException.ERROR_NET, e.message, e))
            return
        }
        HttpLog.debug("--> %s %s", request.method, request.url)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // A cancel reported as a failure gets onFinish(true) only.
                if (call.isCanceled) {
                    MainThread.post(Runnable { callback.onFinish(true) })
                } else {
                    HttpLog.error("<-- failed %s: %s", request.url, e)
                    fail(request, callback, HttpException(HttpException.ERROR_NET, e.message, e))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                HttpLog.debug("<-- %s %s", response.code(), request.url)
                try {
                    // use closes the response whichever branch runs or throws.
                    response.use {
                        if (request is DownloadRequest) {
                            download(request, it, callback, progress)
                        } else {
                            answer(request, it, callback, strategy)
                        }
                    }
                } catch (e: Exception) {
                    // toResponse and download throw before they post anything, so an error here
                    // gives onError once and never follows an onSuccess from the same answer.
                    if (call.isCanceled) {
                        MainThread.post(Runnable { callback.onFinish(true) })
                    } else {
                        fail(request, callback, e as? HttpException ?: HttpException(HttpException.ERROR_NET, e.message, e))
                    }
                }
            }
        })
    }

    /**
     * True when a cached answer was found and delivered.
     */
    private fun <T> deliverCached(request: AbstractRequest<*>, callback: TypedCallback<T>): Boolean {
        // Only CacheRequest objects carry a key; any other request counts as a miss.
        val key = (request as? CacheRequest<*>)?.cacheKey ?: return false
        val text = httpClient?.getCache()?.get(key) ?: return false
        // Cached text that no longer parses into the callback's type counts as a miss, so the
        // network is used.
        val body: T = try {
            parse(text, callback.type2)
        } catch (e: Exception) {
            return false
        }
        // The cached answer gets code 200. The raw text goes into the message, so String callers
        // and getMessage see what the network path would give.
        val response = Response2<T>(200, body)
        response.setMessage(text)
        response.setRequest(request)
        MainThread.post(Runnable {
            callback.onSuccess(request, response)
            callback.onComplete(request, response)
        })
        return true
    }

    private fun <T> answer(request: AbstractRequest<*>, okResponse: Response, callback: TypedCallback<T>, strategy: CacheStrategy) {
        val response = toResponse<T>(request, okResponse, callback.type2)
        // For a non-2xx status, the callback gets only onComplete and onFinish(false), with the
        // response carrying its text and exception, and nothing is cached.
        if (!okResponse.isSuccessful) {
            MainThread.post(Runnable {
                callback.onComplete(request, response)
                callback.onFinish(false)
            })
            return
        }
        val body = response.getBody()
        // Stores the raw text, not the parsed body, so deliverCached can parse it again into the
        // callback's type. callback.accept decides whether an answer is stored at all.
        if (strategy != CacheStrategy.FORCE_NETWORK && body != null && callback.accept(body)) {
            (request as? CacheRequest<*>)?.let { httpClient?.getCache()?.put(it.cacheKey, response.getMessage()) }
        }
        MainThread.post(Runnable {
            callback.onSuccess(request, response)
            callback.onComplete(request, response)
            callback.onFinish(false)
        })
    }

    /**
     * A 2xx answer parsed into the type (an empty or unparsable body throws HttpException); any
     * other status gives a response carrying its text and an exception.
     */
    private fun <T> toResponse(request: AbstractRequest<*>, okResponse: Response, type: Type): Response2<T> {
        // Reads the whole body into memory once; a missing body counts as empty text.
        val text = okResponse.body()?.string() ?: ""
        val response = Response2<T>(okResponse.code())
        response.setRequest(request)
        response.setMessage(text)
        // For a repeated header name, only the value returned by header is kept, which in OkHttp
        // is the last one.
        response.setHeaders(okResponse.headers().names().associateWith { okResponse.header(it) ?: "" }.toMutableMap())
        // Example: a 404 returns here with the message set to the error body, no parsed body, and
        // an ERROR_NET exception whose message is "HTTP 404".
        if (!okResponse.isSuccessful) {
            response.setException(HttpException(HttpException.ERROR_NET, "HTTP " + okResponse.code(), null))
            return response
        }
        // A 2xx with no body, such as a 204, throws ERROR_EMPTY_CONTENT even when the target type
        // is String.
        if (text.isEmpty()) {
            throw HttpException(HttpException.ERROR_EMPTY_CONTENT, "empty response", null)
        }
        try {
            response.setBody(parse(text, type))
        } catch (e: Exception) {
            // Parser failures of any kind are reported as ERROR_SERIALIZE.
            throw HttpException(HttpException.ERROR_SERIALIZE, e.message, e)
        }
        return response
    }

    private fun <T> download(request: DownloadRequest, okResponse: Response, callback: TypedCallback<T>, progress: ProgressListener) {
        val body = okResponse.body()
        // A failing status throws instead of writing the file, and onResponse turns it into
        // onError.
        if (!okResponse.isSuccessful || body == null) {
            throw HttpException(HttpException.ERROR_DOWNLOAD, "HTTP " + okResponse.code(), null)
        }
        val file = request.targetFile
        try {
            // The stream passes through ProgressResponseBody, so the progress listener hears about
            // bytes as they are copied. On a write failure, the partial file is deleted before the
            // error is thrown.
            CacheKeys.copyToFile(ProgressResponseBody(body, progress).byteStream(), file)
        } catch (e: IOException) {
            file.delete()
            throw HttpException(HttpException.ERROR_DOWNLOAD, e.message, e)
        }
        @Suppress("UNCHECKED_CAST")
        val response = Response2(okResponse.code(), file as T)
        response.setRequest(request)
        MainThread.post(Runnable {
            callback.onSuccess(request, response)
            callback.onComplete(request, response)
            callback.onFinish(false)
        })
    }

    /**
     * Each error path ends here, with onError followed by onFinish(false) in the same posted
     * runnable.
     */
    private fun <T> fail(request: AbstractRequest<*>, callback: TypedCallback<T>, e: HttpException) {
        MainThread.post(Runnable {
            callback.onError(request, e)
            callback.onFinish(false)
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> parse(text: String, type: Type): T {
        // A String target gets the text untouched, without going through any serializer.
        if (type == String::class.java) return text as T
        val serializer = httpClient?.getSerializer()
        return if (serializer != null) serializer.deserialize(text, type) else JSON.parseObject(text, type)
    }

    private fun serialize(body: Any): String {
        // A String body is sent as given, not quoted as JSON.
        if (body is String) return body
        return httpClient?.getSerializer()?.serialize(body) ?: JSON.toJSONString(body)
    }

    /**
     * The shared client, with the request's own timeouts and retries when it sets them.
     */
    private fun clientFor(request: AbstractRequest<*>): OkHttpClient {
        // Zero or negative values keep the shared client; any positive value builds a new client
        // for this one call.
        if (request.connectTimeout <= 0 && request.readTimeout <= 0 && request.writeTimeout <= 0 && request.retryCount <= 0) {
            return okHttp
        }
        val builder = okHttp.newBuilder()
        if (request.connectTimeout > 0) builder.connectTimeout(request.connectTimeout, TimeUnit.MILLISECONDS)
        if (request.readTimeout > 0) builder.readTimeout(request.readTimeout, TimeUnit.MILLISECONDS)
        if (request.writeTimeout > 0) builder.writeTimeout(request.writeTimeout, TimeUnit.MILLISECONDS)
        // Example: retryCount 2 gives RetryInterceptor(3), which is added after the shared
        // interceptors.
        if (request.retryCount > 0) builder.addInterceptor(RetryInterceptor(request.retryCount + 1))
        return builder.build()
    }

    private fun buildRequest(request: AbstractRequest<*>, progress: ProgressListener?): Request {
        val config = httpClient?.getConfig()
        // The handler runs on every build, before the url and headers are read, so changes it
        // makes to the request take effect. executeNow and enqueueRequest each call this once per
        // request.
        config?.getRequestHandler()?.execute(request)
        val url = request.url ?: throw IllegalArgumentException("request without url")
        val builder = Request.Builder().tag(request.tag)
        // Config headers go first; header() replaces earlier values, so a request header with the
        // same name wins.
        config?.getHeaders()?.forEach { (k, v) -> builder.header(k, v) }
        request.headers?.forEach { (k, v) -> builder.header(k, v) }
        // Config parameters go in first, then the request's own. A repeated key takes the
        // request's value but keeps the config's position; for example, config {a=1, b=2} and
        // request {a=9} give a=9&b=2.
        val params = LinkedHashMap<String, Any>()
        config?.getParameters()?.let { params.putAll(it) }
        // Branches are tried in order, so a request that is an instance of an earlier type takes
        // that branch. Downloads send no parameters, not even the config's.
        when (request) {
            is GetRequest -> {
                request.params?.let { params.putAll(it) }
                val httpUrl = HttpUrl.parse(url)?.newBuilder() ?: throw IllegalArgumentException("bad url $url")
                // These are added to any query the url already has, and each value is sent through
                // toString.
                params.forEach { (k, v) -> httpUrl.addQueryParameter(k, v.toString()) }
                builder.url(httpUrl.build()).get()
            }
            is DownloadRequest -> builder.url(url).get()
            is PostRequest -> {
                request.params?.let { params.putAll(it) }
                // With a body, the parameters are not sent; without one, they become a form body.
                val body = request.body
                builder.url(url).post(
                    if (body != null) {
                        RequestBody.create(JSON_TYPE, serialize(body))
                    } else {
                        val form = FormBody.Builder()
                        params.forEach { (k, v) -> form.add(k, v.toString()) }
                        form.build()
                    }
                )
            }
            is UploadRequest -> {
                request.params?.let { params.putAll(it) }
                val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
                params.forEach { (k, v) -> multipart.addFormDataPart(k, v.toString()) }
                // The body is serialized into one text field named by fieldName. Files follow as
                // parts, each with its own name, file name and content type.
                request.body?.let { multipart.addFormDataPart(request.fieldName, serialize(it)) }
                request.files?.forEach {
                    multipart.addFormDataPart(it.name, it.file.name, RequestBody.create(MediaType.parse(it.contentType), it.file))
                }
                val body: RequestBody = multipart.build()
                // The progress wrapper is present only for Action.UPLOAD, because only then does
                // enqueueRequest pass a listener.
                builder.url(url).post(if (progress != null) ProgressRequestBody(body, progress) else body)
            }
            else -> builder.url(url).get()
        }
        return builder.build()
    }

    private companion object {
        /**
         * Used only for PostRequest bodies; upload fields set no media type here.
         */
        val JSON_TYPE: MediaType? = MediaType.parse("application/json; charset=utf-8")
    }
}

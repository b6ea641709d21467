/*
 * Offers request helpers that send calls through HttpRequestFactory with a User-Agent header built
 * from DeviceInfo. Helpers that send a body first fill a BizParameter.Builder with session values
 * from HttpConfig, the device id hash and an api number. They then copy the caller's parameters
 * into its data map and pass build() as the body. Results reach the caller only through the given
 * BizCallback.
 */
package com.bralavia.component.http.model

import com.miretor.stl.http.CacheStrategy
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.DeviceInfo
import com.bralavia.component.http.HttpRequestFactory
import com.bralavia.component.http.config.HttpConfig

import java.io.File

open class HttpApi {

    /**
     * Same as createBuilder with api 1, the value that postWithParams also uses.
     */
    private fun defaultBuilder(): BizParameter.Builder {
        return this.createBuilder(1)
    }

    private fun userAgentHeaders(): MutableMap<String, String> {
        val ret = HashMap<String, String>()
        // A fresh map is built on each call, holding one header whose value is
        // DeviceInfo.create().toString().
        ret["User-Agent"] = DeviceInfo.create().toString()
        return ret
    }

    fun newParams(): MutableMap<String, Any?> {
        return HashMap()
    }

    private fun createBuilder(api: Int): BizParameter.Builder {
        var builder = BizParameter.Builder()
        // sessionKey fills the user id and sessionIv fills the token; null values become empty
        // strings inside BizParameter.
        builder.userId(HttpConfig.getInstance().sessionKey)
        builder.token(HttpConfig.getInstance().sessionIv)
        builder.deviceToken(DeviceInfo.getDeviceIdHash())
        builder.api(api)
        return builder
    }

    fun <T> post(url: String, callback: BizCallback<T>) {
        postWithParams(url, null, callback)
    }

    /**
     * Delegates with api 1, so post and postWithParams differ from postWithApi only in that
     * number.
     */
    fun <T> postWithParams(url: String, gh_params: Map<String, Any?>?, callback: BizCallback<T>) {
        postWithParamsAndApi(url, gh_params, callback, 1)
    }

    fun <T> postWithApi(url: String, callback: BizCallback<T>, api: Int) {
        postWithParamsAndApi(url, null, callback, api)
    }

    fun <T> postWithParamsAndApi(url: String, gh_params: Map<String, Any?>?, callback: BizCallback<T>, api: Int) {
        val builder = createBuilder(api)
        // Each entry goes through addDataParam into the data map; null params leave data as the
        // empty map BizParameter creates.
        if (gh_params != null) {
            gh_params
                .entries
                .forEach { (key, value) -> builder.addDataParam(key, value) }
        }
        HttpRequestFactory.instance()
            .post(url)
            .withHeaders(userAgentHeaders())
            .withBody(builder.build())
            .execute(callback)
    }

    /**
     * Sends a GET with only the User-Agent header; no BizParameter body is attached.
     */
    fun <T> get(url: String, callback: BizCallback<T>) {
        HttpRequestFactory.instance()
            .get(url)
            .withHeaders(userAgentHeaders())
            .execute(callback)
    }

    /**
     * Sends a POST with a BizParameter body (api 1) and uses the CACHE_AND_NETWORK cache strategy.
     */
    fun <T> getWithParamsAndCache(url: String, gh_params: Map<String, Any?>?, callback: BizCallback<T>) {
        val builder = defaultBuilder()
        if (gh_params != null) {
            gh_params
                .entries
                .forEach { (key, value) -> builder.addDataParam(key, value) }
        }
        HttpRequestFactory.instance()
            .post(url)
            .withHeaders(userAgentHeaders())
            .withCacheStrategy(CacheStrategy.CACHE_AND_NETWORK)
            .withBody(builder.build())
            .execute(callback)
    }

    /**
     * Attaches the file at filePath under the name fileName, alongside the BizParameter body with
     * api 1.
     */
    fun <T> uploadByPath(url: String, fileName: String, filePath: String, gh_params: Map<String, Any?>?, callback: BizCallback<T>) {
        val builder = defaultBuilder()
        if (gh_params != null) {
            gh_params
                .entries
                .forEach { (key, value) -> builder.addDataParam(key, value) }
        }
        HttpRequestFactory
            .instance()
            .upload(url)
            .withHeaders(userAgentHeaders())
            .addFile(fileName, File(filePath))
            .withBody(builder.build())
            .execute(callback)
    }

    /**
     * Works the same way as uploadByPath, but the part name is taken from file.name.
     */
    fun <T> uploadFile(url: String, file: File, gh_params: Map<String, Any?>?, callback: BizCallback<T>) {
        val builder = defaultBuilder()
        if (gh_params != null) {
            gh_params
                .entries
                .forEach { (key, value) -> builder.addDataParam(key, value) }
        }
        HttpRequestFactory
            .instance()
            .upload(url)
            .withHeaders(userAgentHeaders())
            .addFile(file.name, file)
            .withBody(builder.build())
            .execute(callback)
    }

    /**
     * Downloads into file, using cacheKey as the cache key; the callback receives a File.
     */
    fun downloadFile(url: String, file: File, gh_params: Map<String, Any?>?, cacheKey: String, callback: BizCallback<File>) {
        val builder = defaultBuilder()
        if (gh_params != null) {
            gh_params
                .entries
                .forEach { (key, value) -> builder.addDataParam(key, value) }
        }
        HttpRequestFactory
            .instance()
            .download(url)
            .withHeaders(userAgentHeaders())
            .withDestination(file)
            .withCacheKey(cacheKey)
            .execute(callback)
    }
}

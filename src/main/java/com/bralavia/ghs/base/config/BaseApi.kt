/*
 * Builds and sends HTTP requests whose URL and api number come from ServiceConfig entries looked
 * up by key. Each request method creates a fresh BizParameter.Builder with session and device
 * fields. It copies the caller's map into that builder as data params and attaches a User-Agent
 * header. The request goes out through HttpRequestFactory, which passes the BizCallback on to
 * execute. request and getPathCached resolve both URL and api through getConfigString and
 * getConfigInt, while the upload methods take the URL directly and use api 1.
 */
package com.bralavia.ghs.base.config

import com.alibaba.fastjson.JSONObject
import com.miretor.stl.http.CacheStrategy
import com.miretor.stl.http.request.DownloadRequest
import com.miretor.stl.http.request.GetRequest
import com.miretor.stl.util.StringUtil
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.DeviceInfo
import com.bralavia.component.http.HttpRequestFactory
import com.bralavia.component.http.config.HttpConfig
import com.bralavia.component.http.model.BizParameter
import com.bralavia.ghs.base.data.ServiceConfig
import java.io.File

open class BaseApi {
    /**
     * The getter runs on every read, so each access yields a new builder whose api is 1.
     */
    private val defaultBuilder: BizParameter.Builder
        get() = createBuilder(1)

    /**
     * Rebuilt on each access, and the User-Agent value is the device id from DeviceInfo, not a
     * browser string.
     */
    private val buildHeaders: MutableMap<String, String>
        get() {
            val stringStringMap = HashMap<String, String>()
            stringStringMap["User-Agent"] = DeviceInfo.create().deviceId.toString()
            return stringStringMap
        }

    fun newParams(): MutableMap<String, Any> {
        return HashMap()
    }

    /**
     * Reads the session fields from HttpConfig at call time, so a builder made after a session
     * change carries the current values.
     */
    private fun createBuilder(api: Int): BizParameter.Builder {
        val builder = BizParameter.Builder()
        builder.userId(HttpConfig.getInstance().sessionKey)
        builder.token(HttpConfig.getInstance().sessionIv)
        builder.deviceToken(DeviceInfo.create().manufacturer)
        builder.api(api)
        return builder
    }

    fun <T> request(apiKey: String, callback: BizCallback<T>) {
        request(apiKey, null, callback)
    }

    /**
     * A null map sends a body with no data params, and a null key in the map throws
     * NullPointerException at the !! cast.
     */
    fun <T> request(apiKey: String, map: Map<out String?, Any?>?, callback: BizCallback<T>) {
        val builder = createBuilder(getConfigInt(apiKey))
        if (map != null) {
            for (entry in map.entries) {
                builder.addDataParam(entry.key!!, entry.value)
            }
        }
        HttpRequestFactory.instance()
            .post(getConfigString(apiKey))
            .withHeaders(buildHeaders)
            .withBody(builder.build())
            .execute(callback)
    }

    /**
     * Sends a GET with headers only; no BizParameter body is built, so no api number or session
     * fields go with it.
     */
    fun <T> getPath(pathKey: String, callback: BizCallback<T>) {
        (HttpRequestFactory.instance()
            .get(getConfigString(pathKey)).withHeaders(buildHeaders) as GetRequest).execute(callback)
    }

    /**
     * Same request as request(key, map, callback) except for the CACHE_AND_NETWORK strategy.
     */
    fun <T> getPathCached(pathKey: String, map: Map<out String?, Any?>?, callback: BizCallback<T>) {
        val builder = createBuilder(getConfigInt(pathKey))
        if (map != null) {
            for (entry in map.entries) {
                builder.addDataParam(entry.key!!, entry.value)
            }
        }
        HttpRequestFactory.instance()
            .post(getConfigString(pathKey))
            .withHeaders(buildHeaders)
            .withCacheStrategy(CacheStrategy.CACHE_AND_NETWORK)
            .withBody(builder.build())
            .execute(callback)
    }

    /**
     * The form part is named fileName and its content is read from filePath; the map's entries
     * travel in the body beside it.
     */
    fun <T> uploadFileByPath(url: String, fileName: String, filePath: String, map: Map<out String?, Any?>?, callback: BizCallback<T>) {
        val builder = defaultBuilder
        if (map != null) {
            for (entry in map.entries) {
                builder.addDataParam(entry.key!!, entry.value)
            }
        }
        HttpRequestFactory.instance()
            .upload(url)
            .withHeaders(buildHeaders)
            .addFile(fileName, File(filePath))
            .withBody(builder.build())
            .execute(callback)
    }

    fun <T> uploadFile(url: String, file: File, map: Map<out String?, Any?>?, callback: BizCallback<T>) {
        val builder = defaultBuilder
        if (map != null) {
            for (entry in map.entries) {
                builder.addDataParam(entry.key!!, entry.value)
            }
        }
        HttpRequestFactory.instance()
            .upload(url)
            .withHeaders(buildHeaders)
            .addFile(file.name, file)
            .withBody(builder.build())
            .execute(callback)
    }

    /**
     * The response is written to the given destination file, and cacheKey is handed on to the
     * download request.
     */
    fun downloadFile(url: String, file: File, map: Map<out String?, Any?>?, cacheKey: String, callback: BizCallback<File>) {
        val builder = defaultBuilder
        if (map != null) {
            for (entry in map.entries) {
                builder.addDataParam(entry.key!!, entry.value)
            }
        }
        (HttpRequestFactory.instance()
            .download(url)
            .withHeaders(buildHeaders)
            .withDestination(file)
            .withCacheKey(cacheKey) as DownloadRequest).execute(callback)
    }

    /**
     * A key missing from serviceMap throws NullPointerException at ser?.url!!. When a host is set,
     * its value is looked up for the current channel: a host value "H" with url "/user" gives
     * "H/user".
     */
    fun getConfigString(key: String): String {
        val ser = ServiceConfig.serviceMap[key]
        val jsonObject: JSONObject? = ServiceConfig.hostMap[DomainConfig.getChannel()]
        // 无host时直接使用url，否则拼接当前渠道的host
        return if (StringUtil.isEmpty(ser?.host)) {
            ser?.url!!
        } else {
            jsonObject?.getString(ser?.host) + ser?.url
        }
    }

    /**
     * The version string is parsed as an int, so "2" gives api 2. A missing entry or a null
     * version gives 1, and a non-numeric version throws NumberFormatException.
     */
    fun getConfigInt(key: String): Int {
        val ser = ServiceConfig.serviceMap[key]
        return if (ser != null && ser.version != null) {
            Integer.parseInt(ser.version)
        } else {
            1
        }
    }
}

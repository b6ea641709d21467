/*
 * Gathers interceptors, request config, engine, cache, serializer and logging into one HttpClient
 * and publishes it through HttpRequestFactory.install, so that later instance() calls reuse it.
 * Each init() call builds a fresh client and replaces the stored one.
 */
package com.bralavia.component.http.interceptor

import com.alibaba.fastjson.JSON
import com.miretor.stl.http.HttpClient
import com.miretor.stl.http.RequestConfig
import com.miretor.stl.http.Serializer
import com.miretor.stl.http.log.LogOutput
import com.miretor.stl.http.engine.OkHttpEngine
import com.miretor.stl.util.LogUtil
import com.bralavia.component.base.config.AppConfig
import com.bralavia.component.http.HttpRequestFactory
import com.bralavia.component.http.PrefsHttpStore
import com.bralavia.component.http.config.HttpConfig
import com.bralavia.component.util.AppContext
import okhttp3.Interceptor
import java.lang.reflect.Type

/**
 * Builds the app's HTTP client: signed bodies through AuthInterceptor, the configured headers,
 * the http cache, and the `ghs.server` redirect. Runs at start and again on sign-in and sign-out.
 */
class HttpInit {

    fun init(): HttpClient {
        // The optional interceptor from HttpConfig is listed first. ServerRedirectInterceptor is
        // always added and passes requests through unchanged when ghs.server is unset.
        val interceptors = ArrayList<Interceptor>()
        HttpConfig.getInstance().interceptor?.let { interceptors.add(it) }
        interceptors.add(ServerRedirectInterceptor())

        // The headers are copied at build time, so changes to HttpConfig's headers after init()
        // reach requests only with the next init().
        val config = RequestConfig()
            .setRequestHandler(AuthInterceptor())
            .setHeaders(HashMap(HttpConfig.getInstance().headers))

        val client = HttpClient.Builder()
            .withClient(OkHttpEngine(interceptors))
            .withCache(PrefsHttpStore())
            .withConfig(config)
            .withSerializer(JsonSerializer())
            .enableLogging(AppContext.isDebugMode(), AppConfig.instance.logTag ?: "", HttpLogOutput())
            .build()
        // The client is stored before it is returned, so instance() stops building new clients
        // from here on.
        HttpRequestFactory.install(client)
        return client
    }

    /** HTTP log lines through LogUtil. */
    private class HttpLogOutput : LogOutput {
        override fun debug(tag: String, message: String, vararg args: Any?) {
            LogUtil.debug("$tag $message")
        }

        override fun error(tag: String, message: String, vararg args: Any?) {
            LogUtil.error("$tag $message")
        }
    }

    /** Request bodies and responses as JSON through fastjson. */
    private class JsonSerializer : Serializer {
        override fun serialize(data: Any): String? = JSON.toJSONString(data)

        /**
         * fastjson does the parsing; the caller's Type decides the result class.
         */
        override fun <T> deserialize(text: String, type: Type): T = JSON.parseObject(text, type)
    }
}

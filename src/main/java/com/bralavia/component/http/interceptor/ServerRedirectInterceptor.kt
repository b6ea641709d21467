package com.bralavia.component.http.interceptor

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request to the base URL named by the system property `ghs.server` (for example
 * http://127.0.0.1:18080, the stand-in server), keeping path and query. Unset, requests go out
 * unchanged.
 */
class ServerRedirectInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val target = redirect(request.url()) ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(target).build())
    }

    companion object {
        const val PROPERTY = "ghs.server"

        /** The URL on the configured server, or null when no server is configured. */
        @JvmStatic
        fun redirect(url: HttpUrl): HttpUrl? {
            val server = System.getProperty(PROPERTY)
            if (server.isNullOrEmpty()) return null
            val base = HttpUrl.parse(server) ?: return null
            return url.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build()
        }

        /** String form of [redirect]: the URL on the configured server, or the URL unchanged. */
        @JvmStatic
        fun redirect(url: String): String {
            val parsed = HttpUrl.parse(url) ?: return url
            return redirect(parsed)?.toString() ?: url
        }
    }
}

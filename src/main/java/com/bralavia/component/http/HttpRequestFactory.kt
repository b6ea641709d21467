package com.bralavia.component.http

import com.miretor.stl.http.HttpClient
import com.bralavia.component.http.interceptor.HttpInit

/**
 * Holds the app's shared HTTP client, built by HttpInit; every request of the app starts here.
 */
object HttpRequestFactory {

    @Volatile
    private var client: HttpClient? = null

    @JvmStatic
    fun install(client: HttpClient) {
        this.client = client
    }

    /** The shared client, built on first use when HttpInit has not run yet. */
    @JvmStatic
    fun instance(): HttpClient {
        return client ?: HttpInit().init()
    }
}

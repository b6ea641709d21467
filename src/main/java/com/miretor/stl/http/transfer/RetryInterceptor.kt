package com.miretor.stl.http.transfer

import okhttp3.Interceptor
import okhttp3.Response

internal class RetryInterceptor(private var maxRetryCount: Int) : Interceptor {

    private var retryCount = 1

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        var response = chain.proceed(request)

        // The counter starts at 1 for the first call; a non-2xx response is sent again while it is
        // below maxRetryCount.
        while (!response.isSuccessful && retryCount < maxRetryCount) {
            retryCount++

            response = chain.proceed(request)
        }

        return response
    }

}

package com.miretor.stl.http.transfer

import okhttp3.Interceptor
import okhttp3.Response

internal class RetryInterceptor(private var maxRetryCount: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        var response = chain.proceed(request)

        // Counted per call from 1 for the first attempt; a non-2xx response is sent again while
        // the count is below maxRetryCount.
        var retryCount = 1
        while (!response.isSuccessful && retryCount < maxRetryCount) {
            response.close()
            retryCount++

            response = chain.proceed(request)
        }

        return response
    }

}

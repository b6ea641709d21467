/*
 * Adds a cache key and a cache strategy to a request, both settable through the fluent chain; the
 * strategy starts as FORCE_NETWORK.
 */
package com.miretor.stl.http.request

import com.miretor.stl.http.CacheStrategy
import com.miretor.stl.http.RequestEngine
import com.miretor.stl.http.util.CacheKeys

abstract class CacheRequest<T : AbstractRequest<T>>(client: RequestEngine) : AbstractRequest<T>(client) {

    // Derived from the url when no key was given
    var cacheKey: String? = null
        get() {
            if (field == null) {
                // The url must be set first, or the !! assertion fails; the computed key is stored
                // and reused on later reads.
                field = CacheKeys.md5(url!!)
            }

            return field!!
        }
        private set
    var cacheStrategy = CacheStrategy.FORCE_NETWORK
        private set

    fun withCacheKey(cacheKey: String): T {
        this.cacheKey = cacheKey

        return self
    }

    fun withCacheStrategy(cacheStrategy: CacheStrategy): T {
        this.cacheStrategy = cacheStrategy

        return self
    }

}

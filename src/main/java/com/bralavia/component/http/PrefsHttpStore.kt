/*
 * HTTP cache backed by CacheManager.httpCache; a null key reads as null, is never stored, and
 * makes put return false.
 */
package com.bralavia.component.http

import com.miretor.stl.http.Cache
import com.bralavia.component.util.cache.CacheManager

class PrefsHttpStore : Cache {

    override fun get(key: String?): String? {
        return if (key == null) null else CacheManager.httpCache.getString(key)
    }

    override fun put(key: String?, value: String?): Boolean {
        return key != null && CacheManager.httpCache.put(key, value)
    }
}

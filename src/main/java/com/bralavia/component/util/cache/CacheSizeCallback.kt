/*
 * Receives the cache size reported after sizing or clearing finishes.
 */
package com.bralavia.component.util.cache

interface CacheSizeCallback {

    fun onCacheSize(size: Double?)
}

/*
 * Choices between network and cache when loading a response.
 */
package com.miretor.stl.http

enum class CacheStrategy {
    /**
     * 强制网络请求
     */
    FORCE_NETWORK,
    /**
     * 强制缓存
     */
    FORCE_CACHE,
    /**
     * 如果缓存存在，先从缓存加载
     */
    CACHE_AND_NETWORK
}

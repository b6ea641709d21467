/*
 * Keeps objects in an in-memory LRU map, keyed by path and key joined with an underscore; for
 * example, path "user" and key "id" give "user_id". A null path is joined as the text "null", but
 * clear throws on a null path. Clearing removes every entry whose key starts with the path prefix.
 */
package com.miretor.stl.store

import androidx.collection.LruCache

/**
 * @description: 内存缓存实现类
 */
class MemoryCache(maxSize:Int) : CacheStore {
    companion object {
       // 所有实例共用同一个缓存，每次创建实例都会替换它
       private lateinit var mLruCache: LruCache<String, Any>
    }

    init{
        mLruCache = LruCache(maxSize)
    }

    @Synchronized
    override fun <T : Any?> get(path: String?, key: String): T? = mLruCache[path + "_" + key] as? T

    @Synchronized
    override fun put(path: String?, key: String, value: Any?): Boolean {
      // The !! throws on a null value; any non-null value is stored and the call returns true.
      mLruCache.put(path + "_" + key, value!!)
        return true
    }

    @Synchronized
    override fun remove(path: String?, key: String): Boolean {
        mLruCache.remove(path + "_" + key)
        return true
    }

    @Synchronized
    override fun clear(path: String?): Boolean {
        // The loop runs over a snapshot, so removing entries from the live map does not disturb
        // it.
        for (key in mLruCache.snapshot().keys) {
            if (key.startsWith(path!! + "_")) {
                mLruCache.remove(key)
            }
        }
        return true
    }
}

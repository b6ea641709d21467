/*
 * Contract for object caches addressed by an optional path and a key, where get returns whatever
 * type the caller asks for.
 */
package com.miretor.stl.store

/**
 * @description: 缓存接口
 */

interface CacheStore {
    fun<T> get(path:String?, key:String):T?
    fun put(path:String?, key:String, value:Any?) : Boolean
    fun remove(path:String?, key:String) : Boolean
    fun clear(path:String?) : Boolean
}

/*
 * Contract for byte stores that group entries under a path and address each one by key, reporting
 * success as a Boolean.
 */
package com.miretor.stl.store

/**
 * @description: 字节数据缓存接口
 */
interface ByteCache {
    fun remove2(path : String, key : String) : Boolean
    fun write(path : String, key : String, data : ByteArray?) : Boolean
    fun read(path : String, key : String): ByteArray?
    fun clear2(path : String) : Boolean
}

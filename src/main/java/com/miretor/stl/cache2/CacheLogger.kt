/*
 * Logging contract for the cache code: each method takes a format string plus the arguments to
 * fill into it.
 */
package com.miretor.stl.cache2

/**
 * @description: 日志接口
 */
interface CacheLogger {
    fun debug(format:String, vararg args:Any?)
    fun error(format:String, vararg args:Any?)
}

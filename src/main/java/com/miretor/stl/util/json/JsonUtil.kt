/*
 * Wraps fastjson serialization and parsing in static calls that log any exception and return null,
 * so callers check for null instead of catching.
 */
package com.miretor.stl.util.json

import com.alibaba.fastjson.JSON
import com.miretor.stl.util.LogUtil
import java.lang.reflect.Type

/**
 * fastjson in one place; text that does not parse gives null instead of an exception.
 */
object JsonUtil {

    @JvmStatic
    fun toJson(value: Any?): String? {
        if (value == null) return null
        return try {
            JSON.toJSONString(value)
        } catch (e: Exception) {
            LogUtil.logException(e)
            null
        }
    }

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T? {
        // Null or empty text returns null before the parser runs.
        if (json.isNullOrEmpty()) return null
        return try {
            JSON.parseObject<T>(json, type)
        } catch (e: Exception) {
            LogUtil.logException(e)
            null
        }
    }

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = fromJson<T>(json, clazz as Type)
}

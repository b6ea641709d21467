/*
 * Converts between JSON text and objects with fastjson.
 */
package com.miretor.stl.web.dispatch.parse

import com.alibaba.fastjson.JSON
import com.miretor.stl.web.WebLogger
import java.lang.reflect.Type

object JsonUtils {

    fun <T> parseObject(json: String?, type: Type): T? {
        // Only a plain Class has a simple name; other types, such as parameterized ones, get ""
        // and go to fastjson.
        var simpleName: String = if (type is Class<*>) {
            type.simpleName
        } else {
            ""
        }
        // Types whose simple name starts with "String" receive the text itself, not a parse.
        if (isStringType(simpleName)) {
            return try {
                json as? T
            } catch (e: Throwable) {
                WebLogger.getInstance().logException(e)
                null
            }
        } else {
            return JSON.parseObject(json, type)
        }
    }

    /**
     * Gives "" for null or when serialization throws; strings are returned unchanged.
     */
    fun toJsonString(bean: Any?): String {
        if (bean == null) {
            return ""
        }
        try {
            return if (bean is String) {
                bean
            } else JSON.toJSONString(bean)
        } catch (e: Exception) {
            return ""
        }

    }

    private fun isStringType(simpleName: String): Boolean {
        return simpleName.startsWith("String")
    }

}

/*
 * Turns an object into a map from field names to values. A Map input is returned as it is through
 * an unchecked cast, any other object is read by reflection, and an exception on either path
 * yields null.
 */
package com.bralavia.component.util

import java.lang.reflect.Modifier

/**
 * bean 转 map 工具类
 **/
object BeanToMapConverter {

    fun toMap(params: Any): Map<String, Any?>? {
        var result: Map<String, Any?>?
        try {
            result =
                if (params !is Map<*, *>) {
                    result = reflectToMap(params)
                    result
                } else {
                    params as Map<String, Any?>
                }
        } catch (e: Exception) {
            result = null
        }
        return result
    }

    private fun reflectToMap(o: Any?): Map<String, Any?>? {
        if (o == null) {
            return null
        }
        val map = HashMap<String, Any?>()
        // declaredFields holds only this class's own fields, not inherited ones; static fields are
        // skipped and null values are left out of the map.
        val fields = o.javaClass.declaredFields
        for (field in fields) {
            // Made accessible before get so private fields can be read.
            field.isAccessible = true
            if (Modifier.isStatic(field.modifiers).not()) {
                val key = field.name
                val value = field.get(o)
                if (value != null) {
                    map[key] = value
                }
            }
        }
        return map
    }
}

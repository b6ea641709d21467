/*
 * ArrayMap with chaining add methods and typed getters that fall back to a default when the key is
 * missing. The boolean and int getters parse the value's string form, so a value stored as a
 * number or as text reads the same.
 */
package com.bralavia.component.util

import androidx.collection.ArrayMap

/**
 * map解析工具类
 **/
open class MapUtil : ArrayMap<String?, Any?>() {
    fun add(key: String, value: Any?): MapUtil {
        put(key, value)
        return this
    }

    fun addAll(params: Map<String, Any>): MapUtil {
        putAll(params)
        return this
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result, not here.
     */
    fun <T : Any> getObject(key: String?): T? = if (containsKey(key)) get(key) as T else null

    fun getString(key: String): String = getString(key, "")

    /**
     * A key present with a null value yields the text "null", not the default.
     */
    fun getString(key: String, defaultValue: String): String = if (containsKey(key)) "${get(key)}" else defaultValue

    fun getBoolean(key: String): Boolean = getBoolean(key, false)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        var result = defaultValue
        if (containsKey(key)) {
            try {
                // parseBoolean does not throw; any text other than "true" (ignoring case) gives
                // false even when the default is true.
                result = java.lang.Boolean.parseBoolean(getString(key))
            } catch (e: Exception) {
            }

        }
        return result
    }

    fun getInt(key: String): Int = getInt(key, 0)

    fun getInt(key: String, defaultValue: Int): Int {
        var result = defaultValue
        if (containsKey(key)) {
            try {
                // Text such as "1.5" or "null" throws NumberFormatException, which is caught so
                // the default is kept.
                result = Integer.parseInt(getString(key))
            } catch (e: Exception) {
            }

        }
        return result
    }
}

/*
 * Public cache contract made of synchronous typed reads and writes, plus async variants that
 * report through Callback2. Typed reads take a Class or a reflective Type, which the storage layer
 * passes to its deserializer.
 */
package com.miretor.stl.cache

import java.lang.reflect.Type

interface CacheApi {

	fun <T> getValueOfClass(key: String, clazz: Class<T>): T?

	fun clearAllAsync(callback: Callback2<Boolean>?)

	fun <T> getValueAsync(key: String, callback: Callback2<T>?)

	fun putAsync(key: String, value: Any?, callback: Callback2<Boolean>?)

	fun <T> getValueOfTypeAsync(key: String, type: Type?, callback: Callback2<T>?)

	fun <T> getValueOfType(key: String, type: Type?): T?

	fun containsAsync(key: String, callback: Callback2<Boolean>?)

	fun put(key: String, value: Any?): Boolean

	fun getString(key: String): String?

	fun getStringOrEmpty(key: String): String

	fun clearAll(): Boolean

	/**
	 * In CacheImpl the primitive getters return 0 or false for missing or unreadable keys.
	 */
	fun getLong(key: String): Long

	fun getInt(key: String): Int

	fun getBoolean(key: String): Boolean

	fun contains(key: String): Boolean

	fun remove(key: String): Boolean

}

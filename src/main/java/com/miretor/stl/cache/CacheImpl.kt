/*
 * Implements the cache over an optional CacheStore in memory and an optional ByteCache on disk.
 * Memory entries are namespaced by dirKey and disk entries by fullPath. Reads try memory first,
 * then fall back to disk and copy disk hits into memory. Writes, removals and clears go to each
 * enabled layer, and the storage result is returned whenever storage is on. Disk values pass
 * through the Serializer and, when compression is enabled, the compressor's encrypt/decrypt. Async
 * variants run the sync call on TaskExecutor's pool and deliver the result on the main thread.
 */
package com.miretor.stl.cache

import android.text.TextUtils
import com.miretor.stl.cache2.LogRegistry
import java.io.File
import java.lang.reflect.Type

internal class CacheImpl : Cache() {

	/**
	 * Example: with path "/c" and group "img", dirKey is "img" while fullPath is "/c/img" when
	 * File.separator is "/".
	 */
	private val dirKey: String?
		get() = if (TextUtils.isEmpty(mBuilder.group)) mBuilder.path else mBuilder.group

	private val fullPath: String
		get() {
			var dir = mBuilder.path
			if (!TextUtils.isEmpty(mBuilder.group)) dir += File.separator + mBuilder.group!!
			// With an empty group and a null path this throws, so disk operations need a path.
			return dir!!
		}

	override fun getString(key: String): String? {
		return getValueOfClass(key, String::class.java)
	}

	override fun <T> getValueOfClass(key: String, clazz: Class<T>): T? {
		return getValueOfType(key, clazz)
	}

	override fun <T> getValueOfType(key: String, type: Type?): T? {
		var value: T?
		mBuilder.type = type
		if (mBuilder.memoryEnabled) {
			value = getFromMemory<T>(key)
			// A null result counts as a miss, so a stored null cannot be told apart from an absent
			// key.
			if (value == null) {
				if (mBuilder.storageEnabled) {
					value = getFromDisk<T>(key, type)
					if (value != null && mBuilder.memoryCache != null) {
						LogRegistry.logger!!.debug("get value from Storage and put to Memory, key is %s", key)
						// Promotes the disk hit into memory so the next read skips decryption and
						// deserialization.
						mBuilder.memoryCache!!.put(dirKey, key, value)
					}
				}
			} else {
				LogRegistry.logger!!.debug("get value from Memory, key is %s", key)
			}
			return value
		} else {
			// With memory disabled, disk hits are returned without being cached anywhere.
			return if (mBuilder.storageEnabled) getFromDisk<T>(key, type) else null
		}
	}

	override fun <T> getValueAsync(key: String, callback: Callback2<T>?) {
		getValueOfTypeAsync(key, null as Type?, callback)
	}

	override fun <T> getValueOfTypeAsync(key: String, type: Type?, callback: Callback2<T>?) {
		TaskExecutor.execute {
			val t = getValueOfType<T>(key, type)
			// The callback always runs on the main looper, and a null callback simply drops the
			// result.
			TaskExecutor.postToMain(Runnable { callback?.onResult(t) })
		}
	}

	override fun getStringOrEmpty(key: String): String {
		return getString(key) ?: ""
	}

	override fun getLong(key: String): Long {
		// javaPrimitiveType passes long.class to the deserializer, and a miss or failed decode
		// yields 0.
		return getValueOfClass(key, Long::class.javaPrimitiveType!!) ?: 0
	}

	override fun getInt(key: String): Int {
		return getValueOfClass(key, Int::class.javaPrimitiveType!!) ?: 0
	}

	override fun getBoolean(key: String): Boolean {
		return getValueOfClass(key, Boolean::class.javaPrimitiveType!!) ?: false
	}

	override fun put(key: String, value: Any?): Boolean {
		// With memory disabled this stays true, and when storage is enabled a memory failure does
		// not affect the returned value.
		var memoryResult = true
		if (mBuilder.memoryEnabled) {
			memoryResult = putToMemory(key, value)
		}
		return if (mBuilder.storageEnabled) {
			putToDisk(key, value)
		} else memoryResult
	}

	override fun putAsync(key: String, value: Any?, callback: Callback2<Boolean>?) {
		TaskExecutor.execute {
			val success = put(key, value)
			TaskExecutor.postToMain(Runnable { callback?.onResult(success) })
		}
	}

	/**
	 * True when an enabled layer holds the key; nothing is read into memory or removed.
	 */
	override fun contains(key: String): Boolean {
		if (mBuilder.memoryEnabled && getFromMemory<Any>(key) != null) {
			return true
		}
		// Reads raw bytes without decoding, so an entry that would fail deserialization still
		// counts as present.
		return mBuilder.storageEnabled && mBuilder.localStorage?.read(fullPath, key) != null
	}

	/**
	 * Both layers are cleared when enabled. With storage on, only the disk result is returned.
	 */
	override fun remove(key: String): Boolean {
		var memoryResult = true
		if (mBuilder.memoryEnabled) {
			memoryResult = removeFromMemory(key)
		}
		return if (mBuilder.storageEnabled) {
			removeFromDisk(key)
		} else memoryResult
	}

	override fun containsAsync(key: String, callback: Callback2<Boolean>?) {
		TaskExecutor.execute {
			val result = contains(key)
			TaskExecutor.postToMain(Runnable { callback?.onResult(result) })
		}
	}

	override fun clearAll(): Boolean {
		var memoryResult = true
		if (mBuilder.memoryEnabled) {
			memoryResult = clearMemory()
		}
		return if (mBuilder.storageEnabled) {
			clearDisk()
		} else memoryResult

	}

	override fun clearAllAsync(callback: Callback2<Boolean>?) {
		TaskExecutor.execute {
			val result = clearAll()
			TaskExecutor.postToMain(Runnable { callback?.onResult(result) })
		}
	}

	override fun putToMemory(key: String, value: Any?): Boolean {
		// A missing memory store is treated as success.
		return mBuilder.memoryCache?.put(dirKey, key, value) ?: true
	}

	override fun putToDisk(key: String, value: Any?): Boolean {
		// Without a byte store the write is treated as successful and nothing is serialized.
		if (mBuilder.localStorage == null) return true
		try {
			val data = mBuilder.serializer!!.serialize(value)
			// A null serialization removes the disk entry instead of writing.
			return if (data != null) {
				var bytes = data
				if (mBuilder.compressEnabled) {
					bytes = mBuilder.compressor!!.encrypt(bytes)!!
				}
				mBuilder.localStorage!!.write(fullPath, key, bytes)
			} else {
				mBuilder.localStorage!!.remove2(fullPath, key)
			}
		} catch (e: Exception) {
			if (LogRegistry.enabled)
				e.printStackTrace()
		}

		// Reached only after an exception, which is printed only when LogRegistry.enabled.
		return false
	}

	override fun <T> getFromMemory(key: String): T? {
		return mBuilder.memoryCache?.get(dirKey, key) as T?
	}

	override fun <T> getFromDisk(key: String, type: Type?): T? {
		try {
			// An absent byte store throws here, and the catch below turns that into null.
			var bytes = mBuilder.localStorage!!.read(fullPath, key)
			if (bytes != null) {
				// Compressed bytes are decoded before deserialization, mirroring the order in
				// putToDisk.
				if (mBuilder.compressEnabled && mBuilder.compressor != null) {
					bytes = mBuilder.compressor!!.decrypt(bytes)!!
				}
				return mBuilder.serializer!!.deserialize(bytes, type) as T?
			}
		} catch (e: Exception) {
			if (LogRegistry.enabled)
				e.printStackTrace()
		}

		return null
	}

	override fun removeFromMemory(key: String): Boolean {
		return mBuilder.memoryCache?.remove(dirKey, key) ?: true
	}

	override fun removeFromDisk(key: String): Boolean {
		return mBuilder.localStorage?.remove2(fullPath, key) ?: true
	}

	override fun clearMemory(): Boolean {
		return mBuilder.memoryCache?.clear(dirKey) ?: true
	}

	override fun clearDisk(): Boolean {
		return mBuilder.localStorage?.clear2(fullPath) ?: true
	}
}

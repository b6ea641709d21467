/*
 * Defines an abstract two-layer cache, with an in-memory store and a byte store, configured
 * through the nested mutable Builder. build() checks the configuration and gives the Builder
 * itself to a CacheImpl, which reads its fields on every call. Later changes to that Builder
 * therefore change the built cache. Subclasses supply per-layer primitives that the CacheApi
 * operations combine. The companion object starts the TaskExecutor pool and installs the logger,
 * and the async operations depend on that having run first.
 */
package com.miretor.stl.cache

import com.miretor.stl.a.crypto.ByteCipher
import com.miretor.stl.cache2.CacheLogger
import com.miretor.stl.cache2.LogRegistry
import com.miretor.stl.serial.Serializer
import com.miretor.stl.store.ByteCache
import com.miretor.stl.store.CacheStore
import java.lang.reflect.Type

abstract class Cache : CacheApi {
	class Builder : Cloneable {
		var memoryCache: CacheStore? = null
		var localStorage: ByteCache? = null
		var serializer: Serializer? = null
		var type: Type? = null
		var compressor: ByteCipher? = null
		var path: String? = null
		var group: String? = null
		var memoryEnabled: Boolean = false
		var storageEnabled: Boolean = false
		var compressEnabled: Boolean = false

		/**
		 * Delegates to copy(), which is a shallow Object.clone, so the store, serializer and
		 * compressor instances are shared between copies.
		 */
		public override fun clone(): Any {
			return copy()
		}

		/**
		 * local cache root dir.
		 */
		fun withPath(path: String): Builder {
			this.path = path
			return this
		}

		/**
		 * local cache dir.
		 */
		fun withGroup(group: String): Builder {
			this.group = group
			return this
		}

		fun withMemoryEnabled(memoryEnabled: Boolean): Builder {
			this.memoryEnabled = memoryEnabled
			return this
		}

		fun withStorageEnabled(storageEnabled: Boolean): Builder {
			this.storageEnabled = storageEnabled
			return this
		}

		fun withCompressEnabled(compressEnabled: Boolean): Builder {
			this.compressEnabled = compressEnabled
			return this
		}

		fun withMemoryCache(memoryCache: CacheStore?): Builder {
			this.memoryCache = memoryCache
			return this
		}

		fun withSerializer(serialize: Serializer): Builder {
			this.serializer = serialize
			return this
		}

		fun withLocalStorage(localStorage: ByteCache): Builder {
			this.localStorage = localStorage
			return this
		}

		fun withCompressor(compressor: ByteCipher?): Builder {
			this.compressor = compressor
			return this
		}

		fun build(): Cache {
			checkConfig()
			val cache = CacheImpl()
			// The cache keeps a reference to this Builder, not a copy.
			cache.mBuilder = this
			return cache
		}

		@Throws(RuntimeException::class)
		private fun checkConfig() {
			// Only storage without a serializer is rejected, because memory values are kept as
			// objects and never serialized.
			if (storageEnabled && serializer == null) {
				throw RuntimeException("enable local cache serialize must not be null.")
			}
		}

		fun copy(): Builder {
			var result: Builder? = null
			try {
				// Builder implements Cloneable, so super.clone is expected to succeed here.
				result = super.clone() as Builder
			} catch (e: CloneNotSupportedException) {
				e.printStackTrace()
			}

			return result!!
		}
	}

	/**
	 * Set by Builder.build(), and reading it before that throws
	 * UninitializedPropertyAccessException.
	 */
	protected lateinit var mBuilder: Builder

	/**
	 * Returns a shallow copy, so a variant cache can be configured without touching this cache's
	 * Builder.
	 */
	fun copyBuilder(): Builder {
		return mBuilder.copy()
	}

	abstract fun <T> getFromMemory(key: String): T?

	abstract fun <T> getFromDisk(key: String, type: Type?): T?

	abstract fun putToMemory(key: String, value: Any?): Boolean

	abstract fun removeFromMemory(key: String): Boolean

	abstract fun putToDisk(key: String, value: Any?): Boolean

	abstract fun clearMemory(): Boolean

	abstract fun removeFromDisk(key: String): Boolean

	abstract fun clearDisk(): Boolean

	companion object {

		@JvmStatic
		fun setLogger(logger: CacheLogger) {
			// Uses a single worker thread.
			setLogger(1, logger)
		}

		/**
		 * Starts the worker pool with [logLevel] threads and installs [logger].
		 */
		fun setLogger(logLevel: Int = 1, logger: CacheLogger? = null) {
			TaskExecutor.init(logLevel)
			LogRegistry.logger = logger
		}

		/**
		 * Same as [setLogger] with all defaults.
		 */
		fun resetLogger() {
			// Starts a one-thread pool and sets LogRegistry.logger to null.
			setLogger()
		}

		/**
		 * Same as [setLogger] without a logger.
		 */
		fun setLogLevel(logLevel: Int) {
			// Also sets the logger to null, because logger defaults to null.
			setLogger(logLevel)
		}
	}
}

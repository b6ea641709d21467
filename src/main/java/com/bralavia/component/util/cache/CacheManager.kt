/*
 * Builds the app's encrypted cache scopes from one library manager and exposes them, along with
 * helpers that size or wipe groups of them. initCaches must run first, because it fills every
 * lateinit field and every other member reads those fields. Sizing and background clearing run as
 * AsyncTasks and report back on the main thread through CacheSizeCallback; the clear also posts
 * clearEventName on the event bus. The other clear methods run synchronously on the caller's
 * thread and differ only in which caches they wipe.
 */
package com.bralavia.component.util.cache

import android.content.Context
import android.os.AsyncTask
import android.webkit.WebStorage
import android.webkit.WebView
import com.miretor.btl.image.ImageLoader
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.cache.Cache
import com.miretor.stl.a.cache.CacheConfig
import com.miretor.stl.a.cache.FileStorage
import com.miretor.stl.a.cache.CacheManager as LibCacheManager
import com.miretor.stl.security.SecurityUtil
import com.miretor.stl.util.thread.ThreadUtils
import com.bralavia.component.util.AppContext

object CacheManager {

    /**
     * Adds the library manager's size to the image loader's size off the main thread, then hands
     * the total to the listener on the main thread as a Double.
     */
    private class CacheSizeTask(private val listener: CacheSizeCallback) : AsyncTask<Void, Void, Long>() {

        override fun doInBackground(vararg params: Void): Long? {
            return (categoryCache.getCacheSize() + ImageLoader.cacheSize)
        }

        override fun onPostExecute(result: Long?) {
            listener.onCacheSize(result?.toDouble())
        }
    }

    internal class ClearCacheTask(private val listener: CacheSizeCallback) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void): Void? {
            // The logout scope and the manager's caches are cleared on this thread, but the image
            // disk clear is posted to the main thread and runs apart from it.
            logoutCache.clearAll()
            categoryCache.clearCache()
            ThreadUtils.runOnMainThread { ImageLoader.clearDisk() }
            return null
        }

        override fun onPostExecute(result: Void?) {
            // Reports zero instead of measuring again, then posts whatever clearEventName holds at
            // this moment.
            listener.onCacheSize(0.0)
            EventBuses.postAction(clearEventName)
        }
    }

    @JvmStatic
    lateinit var appCache: Cache
    @JvmStatic
    lateinit var logoutCache: Cache
    @JvmStatic
    lateinit var updateCache: Cache
    @JvmStatic
    lateinit var httpCache: Cache
    @JvmStatic
    lateinit var memoryCache: Cache
    @JvmStatic
    lateinit var externalStorage: FileStorage
    @JvmStatic
    lateinit var internalStorage: FileStorage

    /**
     * Supplies every cache and storage field above, and the sizing and clearing tasks also call it
     * directly.
     */
    private lateinit var categoryCache: LibCacheManager

    var clearEventName = "event_cleared_app_cache"

    @JvmStatic
    fun initCaches(context: Context) {
        // Key and IV come from the app-wide context, not the context argument, and one cryptor
        // serves all four configs.
        val aesKey = SecurityUtil.getAESKey(AppContext.getContext())
        val aesIv = SecurityUtil.getAESIV(AppContext.getContext())
        val cryptor = AesCryptor(aesKey, aesIv)
        val cacheInit = object : LibCacheManager.CacheInit {
            override fun isEnabled(): Boolean {
                // Enabled only while AppContext reports debug mode.
                return if (AppContext.isDebugMode()) true else false
            }

            override val installConfig: CacheConfig get() {
                return CacheConfig("storage_device_info", cryptor)
            }

            override val logoutConfig: CacheConfig get() {
                return CacheConfig("storage_generic", cryptor)
            }

            override val updateConfig: CacheConfig get() {
                return CacheConfig("storage_update_clear", cryptor)
            }

            override val httpConfig: CacheConfig get() {
                return CacheConfig("http_cache", cryptor)
            }
        }
        categoryCache = LibCacheManager(context, cacheInit)
        appCache = categoryCache.getScopeUninstall()
        logoutCache = categoryCache.getScopeLogout()
        updateCache = categoryCache.getScopeUpdate()
        httpCache = categoryCache.getCategoryHttp()
        memoryCache = categoryCache.getCategoryMemory()
        externalStorage = categoryCache.getStorageExternal()
        internalStorage = categoryCache.getStorageInternal()
    }

    @JvmStatic
    fun computeCacheSize(listener: CacheSizeCallback) {
        CacheSizeTask(listener).execute()
    }

    @JvmStatic
    fun clearCacheAsync(listener: CacheSizeCallback) {
        ClearCacheTask(listener).execute()
    }

    @JvmStatic
    fun clearMemoryCaches() {
        memoryCache.clearAll()
        httpCache.clearAll()
    }

    @JvmStatic
    fun clearLogoutCaches() {
        logoutCache.clearAll()
        httpCache.clearAll()
    }

    @JvmStatic
    fun clearAllCaches() {
        appCache.clearAll()
        updateCache.clearAll()
        httpCache.clearAll()
        logoutCache.clearAll()
        internalStorage.clearCacheDirs()
        internalStorage.clearDataDir()
        externalStorage.clearCacheDirs()
        externalStorage.clearDataDir()
    }

    @JvmStatic
    fun clearUpdateCache(context: Context?) {
        updateCache.clearAll()
        clearLogoutCaches()
        clearWebCache(context)
    }

    private fun clearWebCache(context: Context?) {
        try {
            // A throwaway WebView is created just to call clearCache(true). Any exception is
            // swallowed, so a failure here keeps the earlier clears and reports nothing.
            val webView = WebView(context)
            webView.clearCache(true)
            val webStorage = WebStorage.getInstance()
            webStorage.deleteAllData()
            webView.destroy()
        } catch (e: Exception) {
        }
    }

}

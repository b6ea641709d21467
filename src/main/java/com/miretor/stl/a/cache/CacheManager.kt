/*
 * Builds the app's cache scopes and file storages on each construction and keeps them in
 * companion-object fields, so every CacheManager instance and getter shares the most recently
 * built set. The init block reads the CacheInit settings and builds, in order, three
 * SharedPrefsCache-backed scopes, a memory-only category and a file-backed HTTP category under the
 * app cache directory, then one external and one internal FileStorage. The getters return those
 * fields and throw UninitializedPropertyAccessException if no CacheManager has been constructed
 * yet. The size and clear methods act on both storages together.
 */
package com.miretor.stl.a.cache

import android.content.Context
import android.os.Environment
import com.miretor.stl.cache.Cache
import com.miretor.stl.cache2.LogRegistry
import com.miretor.stl.store.FileCache
import com.miretor.stl.store.MemoryCache
import com.miretor.stl.store.SharedPrefsCache
import java.io.File

/*关于文件路径和隐私问题:
1. 不管什么硬件环境不容易被删除/清理，同时不容易访问到的路径为内部路径，反之为外部路径
2. 资源文件可能与直接链接或分享相关，此类文件生成性规范只要满足必要限制即可
    1. 保存在cache相关路径,内部为`context.getCacheDir()` 外部路径为 `context.getExternalCacheDir()`
    2. 必须定时清理或有足够空间限制无需清理
3. 信息文件可能与隐私相关，此类文件必须以私密方式保存
    1. 保存在data相关路径,控制访问权限，内部为 `getFilesDir()` 外部路径为 `getExternalFilesDir(String)`
    2. 必须单独dir目录隔离，同时创建者通过此目录进行管理 如：xxCenter/yyCache/zzDao
    3. 安全，无需清理，但需要有相关清理及登出功能
*/

class CacheManager(context: Context, init: CacheInit) {

    companion object {
        private lateinit var SCOPE_UNINSTALL: Cache
        private lateinit var SCOPE_LOGOUT: Cache
        private lateinit var SCOPE_UPDATE: Cache

        private lateinit var CATEGORY_HTTP: Cache
        private lateinit var CATEGORY_MEMORY: Cache

        private lateinit var STORAGE_EXTERNAL: FileStorage
        private lateinit var STORAGE_INTERNAL: FileStorage
        private var EXTERNAL_IS_INTERNAL = false
    }

    init {
        // Set before any cache is built, so logging follows the flag from the start.
        LogRegistry.enabled = init.isEnabled()

        // uninstall 为默认的scope 设置
        SCOPE_UNINSTALL = Cache.Builder()
            .withStorageEnabled(true)
            .withLocalStorage(SharedPrefsCache(context))
            .withPath(init.installConfig.cacheName)
            .withSerializer(init.installConfig.serializer)
            .withCompressEnabled(init.installConfig.encryptor != null)
            .withCompressor(init.installConfig.encryptor)
            .build()

        // Starts from SCOPE_UNINSTALL's builder, so SCOPE_UNINSTALL must be built first, and !!
        // throws if copyBuilder returns null. Only the path, serializer and compressor are set
        // again, and the config's encryptor is passed as the compressor, with compression enabled
        // only when that encryptor is non-null.
        SCOPE_LOGOUT = SCOPE_UNINSTALL.copyBuilder()!!
            .withPath(init.logoutConfig.cacheName)
            .withSerializer(init.logoutConfig.serializer)
            .withCompressEnabled(init.logoutConfig.encryptor != null)
            .withCompressor(init.logoutConfig.encryptor)
            .build()

        // Same pattern as SCOPE_LOGOUT, using updateConfig.
        SCOPE_UPDATE = SCOPE_UNINSTALL.copyBuilder()!!
            .withPath(init.updateConfig.cacheName)
            .withSerializer(init.updateConfig.serializer)
            .withCompressEnabled(init.updateConfig.encryptor != null)
            .withCompressor(init.updateConfig.encryptor)
            .build()

        // Only memory is enabled here and no local storage, serializer or compressor is set, so
        // none of the CacheInit configs apply to this category.
        CATEGORY_MEMORY = Cache.Builder()
            .withPath("memory")
            .withMemoryCache(MemoryCache(200))
            .withMemoryEnabled(true)
            .build()

        // Unlike the scopes, this path is absolute: for an httpConfig.cacheName of "http" it
        // becomes the cache directory's absolute path followed by "/http", and entries go through
        // FileCache.
        CATEGORY_HTTP = Cache.Builder()
            .withPath(File(context.cacheDir.absolutePath, init.httpConfig.cacheName).absolutePath)
            .withStorageEnabled(true)
            .withLocalStorage(FileCache())
            .withSerializer(init.httpConfig.serializer)
            .withCompressEnabled(init.httpConfig.encryptor != null)
            .withCompressor(init.httpConfig.encryptor)
            .build()

        // True when external storage is not mounted. In that case FileStorage.setup gives
        // STORAGE_EXTERNAL the same internal directories as STORAGE_INTERNAL, and the size getters
        // below depend on this.
        EXTERNAL_IS_INTERNAL = Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED
        STORAGE_EXTERNAL = FileStorage()
        STORAGE_EXTERNAL.setup(context, false)
        STORAGE_INTERNAL = FileStorage()
        STORAGE_INTERNAL.setup(context, true)
    }

    /**
     * Supplies the logging switch and one CacheConfig each for the uninstall, logout and update
     * scopes and the HTTP category.
     */
    interface CacheInit {
        fun isEnabled(): Boolean
        val installConfig: CacheConfig
        val logoutConfig: CacheConfig
        val updateConfig: CacheConfig
        val httpConfig: CacheConfig
    }

    fun getScopeUninstall(): Cache {
        return SCOPE_UNINSTALL
    }

    fun getScopeLogout(): Cache {
        return SCOPE_LOGOUT
    }

    fun getScopeUpdate(): Cache {
        return SCOPE_UPDATE
    }

    fun getCategoryMemory(): Cache {
        return CATEGORY_MEMORY
    }

    fun getCategoryHttp(): Cache {
        return CATEGORY_HTTP
    }

    fun getStorageExternal(): FileStorage {
        return STORAGE_EXTERNAL
    }

    fun getStorageInternal(): FileStorage {
        return STORAGE_INTERNAL
    }

    fun getCacheSize(): Long {
        // When both storages point at the same directories, adding them together would count every
        // file twice, so only the internal storage is measured.
        if (EXTERNAL_IS_INTERNAL) return STORAGE_INTERNAL.cacheSize
        return STORAGE_EXTERNAL.cacheSize + STORAGE_INTERNAL.cacheSize
    }

    fun getDataSize(): Long {
        if (EXTERNAL_IS_INTERNAL) return STORAGE_INTERNAL.dataSize
        return STORAGE_EXTERNAL.dataSize + STORAGE_INTERNAL.dataSize
    }

    fun clearCache() {
        STORAGE_INTERNAL.clearCacheDirs()
        STORAGE_EXTERNAL.clearCacheDirs()

        // createDirs recreates all five directories of each storage after the clear, so the
        // getters find them again.
        STORAGE_INTERNAL.createDirs()
        STORAGE_EXTERNAL.createDirs()
    }

    fun clearData() {
        STORAGE_INTERNAL.clearDataDir()
        STORAGE_EXTERNAL.clearDataDir()

        // dataResourceDir lies inside dataDir, so it is created again here along with the other
        // directories.
        STORAGE_INTERNAL.createDirs()
        STORAGE_EXTERNAL.createDirs()
    }
}

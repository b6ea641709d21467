/*
 * Resolves and manages one set of cache and data directories, placed either under the app's
 * internal cache and files directories or under their external counterparts. setup picks the
 * roots, derives all five paths and creates them. It must run before any other member, because
 * every path stays null until then. The getters build File objects under these roots, the size
 * properties add up directory sizes through FileUtil, and the clear methods empty the directories.
 */
package com.miretor.stl.a.cache

import android.content.Context
import android.os.Environment
import com.miretor.stl.util.FileUtil
import com.miretor.stl.util.StringUtil
import java.io.File

class FileStorage {
    /**
     * Cache-side directories, which cacheSize and clearCacheDirs cover.
     */
    private var resourceDir: String? = null
    private var downloadDir: String? = null
    private var tempDir: String? = null

    /**
     * Data-side root. dataResourceDir sits beneath it, so dataSize and clearDataDir cover both.
     */
    private var dataDir: String? = null
    private var dataResourceDir: String? = null

    val cacheSize: Long get() {
        return FileUtil.sizeOf(File(resourceDir)) +
                FileUtil.sizeOf(File(downloadDir)) +
                FileUtil.sizeOf(File(tempDir))
    }

    val dataSize: Long get() {
        return FileUtil.sizeOf(File(dataDir))
    }

    fun setup(context: Context, internal: Boolean) {
        // An external request also takes the internal branch when external storage is not mounted,
        // and both instances then share the same paths. For example, a cacheDir of /x/cache gives
        // a resourceDir of /x/cache/resource.
        if (internal || Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
            resourceDir = context.cacheDir.toString() + File.separator + "resource"
            downloadDir = context.cacheDir.toString() + File.separator + "download"
            tempDir = context.cacheDir.toString() + File.separator + "temp"

            dataDir = File(context.filesDir, "data").absolutePath
        } else {
            resourceDir = context.externalCacheDir?.toString() + File.separator + "resource"
            downloadDir = context.externalCacheDir?.toString() + File.separator + "download"
            tempDir = context.externalCacheDir?.toString() + File.separator + "temp"

            dataDir = context.getExternalFilesDir("data")!!.absolutePath
        }
        // Set after the branch so that it always sits under whichever dataDir was chosen.
        dataResourceDir = dataDir + File.separator + "resource"

        createDirs()
    }

    fun createDirs() {
        FileUtil.ensureDir(resourceDir)
        FileUtil.ensureDir(downloadDir)
        FileUtil.ensureDir(tempDir)

        FileUtil.ensureDir(dataDir)
        FileUtil.ensureDir(dataResourceDir)
    }

    fun getResourceFile(file: String): File {
        val res = File(resourceDir, file)
        FileUtil.ensureExists(res)
        return res
    }

    fun getResourceFileSafe(file: String): File {
        val res = getResourceFile(file)
        FileUtil.ensureExists(res)
        return res
    }

    fun getDataFile(file: String): File {
        val res = File(dataDir, file)
        FileUtil.ensureExists(res)
        return res
    }

    fun getDataResourceFile(file: String): File {
        val res = File(dataResourceDir, file)
        FileUtil.ensureExists(res)
        return res
    }

    fun getDataFileSafe(file: String): File {
        val res = getDataFile(file)
        FileUtil.ensureExists(res)
        return res
    }

    fun getDownloadFile(file: String?): File {
        // A null or empty name returns the download directory itself, and nothing is created or
        // checked.
        return if (StringUtil.isEmpty(file)) File(downloadDir) else File(downloadDir, file)
    }

    /**
     * Returns true when deleteFile completes without throwing and false when it throws.
     */
    fun removeDownloadFile(file: String): Boolean {
        try {
            FileUtil.deleteFile(File(downloadDir, file))
            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun getTempFile(file: String?): File {
        // Same rule as getDownloadFile: a null or empty name returns the temp directory itself.
        return if (StringUtil.isEmpty(file)) File(tempDir) else File(tempDir, file)
    }

    fun getTempFileSafe(file: String): File {
        val res = getTempFile(file)
        FileUtil.ensureExists(res)
        return res
    }

    fun clearCacheDirs() {
        FileUtil.clearDir(File(resourceDir))
        FileUtil.clearDir(File(downloadDir))
        FileUtil.clearDir(File(tempDir))
    }

    fun clearDataDir() {
        FileUtil.clearDir(File(dataDir))
    }
}

/*
 * Stores byte arrays as files in a directory named by path, one file per key, with the file named
 * by CacheUtils.md5 of the key. Every method is synchronized on the instance, so calls through one
 * FileCache do not overlap, while separate instances do not share a lock. For removal, a missing
 * file or directory counts as success; for reading, it is logged as a miss and returns null.
 */
package com.miretor.stl.store

import com.miretor.stl.cache.CacheUtils
import com.miretor.stl.cache2.LogRegistry
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * @description: 文件缓存实现类
 */
class FileCache : ByteCache {
    @Synchronized
    override fun read(path: String, key: String) : ByteArray? {
        // Because the file is named by the hashed key, any key string maps to one fixed file
        // inside the path directory.
        val cnf = File(path, CacheUtils.md5(key))
        return if (cnf.exists()) {
            var fis: FileInputStream? = null
            try {
                // The buffer is sized from the file length converted to Int, and one read call is
                // used to fill it.
                val data = ByteArray(cnf.length().toInt())
                fis = FileInputStream(cnf)
                fis.read(data)
                data
            } catch (e: IOException) {
                LogRegistry.logger!!.error(
                    "read cached file error , path = %s , key = %s",
                    path,
                    key
                )
                null
            } finally {
                fis?.let { CacheUtils.closeQuietly(it) }
            }

        } else {
            LogRegistry.logger!!.debug("not find cached file , path = %s , key = %s", path, key)
            null
        }
    }

    @Synchronized
    override fun write(path: String, key: String, bs: ByteArray?) : Boolean {
        val file = File(path)
        // Creates the whole directory chain first, so the first write under a new path can still
        // succeed.
        if (!file.exists()) file.mkdirs()
        val f = File(path, CacheUtils.md5(key))

        var fos: FileOutputStream? = null
        return try {
            // Null data writes nothing and returns false, though the directory may already have
            // been created above.
            if (bs == null) return false
            // FileOutputStream truncates an existing file, so writing a key again replaces its old
            // contents.
            fos = FileOutputStream(f)
            fos.write(bs)
            fos.flush()
            true
        } catch (e: IOException) {
            LogRegistry.logger!!.error(
                "write cached file error , path = %s , key = %s",
                path,
                key
            )
            false
        } finally {
            fos?.let { CacheUtils.closeQuietly(it) }
        }
    }



    @Synchronized
    override fun remove2(path : String, key : String) : Boolean{
        val cnf = File(path, CacheUtils.md5(key))
        // A file that is already absent counts as removed.
        return if (cnf.exists()) cnf.delete() else true
    }

    @Synchronized
    override fun clear2(path : String) : Boolean{
        val cf: File = File(path)
        // The recursive delete is left to CacheUtils, and a directory that does not exist counts
        // as cleared.
        return if (cf.exists()) CacheUtils.deleteRecursively(cf) else true
    }
}

package com.miretor.stl.util

import java.io.File

object FileUtil {

    /**
     * Bytes of a file, or of everything under a directory; 0 when it does not exist.
     */
    @JvmStatic
    fun sizeOf(file: File?): Long {
        if (file == null || !file.exists()) return 0L
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { sizeOf(it) } ?: 0L
    }

    @JvmStatic
    fun ensureDir(path: String?) {
        if (path.isNullOrEmpty()) return
        val dir = File(path)
        if (!dir.exists()) dir.mkdirs()
    }

    /**
     * Creates the file, and its parent directories, when it is missing.
     */
    @JvmStatic
    fun ensureExists(file: File?) {
        if (file == null || file.exists()) return
        file.parentFile?.mkdirs()
        file.createNewFile()
    }

    @JvmStatic
    fun deleteFile(file: File?): Boolean {
        if (file == null || !file.exists()) return false
        return file.deleteRecursively()
    }

    /**
     * Deletes what a directory holds and keeps the directory.
     */
    @JvmStatic
    fun clearDir(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * The last path segment of a path or URL, without query or fragment.
     */
    @JvmStatic
    fun getFileName(path: String?): String {
        if (path == null) return ""
        val clean = path.substringBefore('?').substringBefore('#')
        return clean.substring(clean.lastIndexOf('/') + 1)
    }
}

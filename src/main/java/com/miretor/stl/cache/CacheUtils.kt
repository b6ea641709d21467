/*
 * Small helpers: an MD5 hex digest of a string, depth-first deletion of a directory tree, and
 * stream closing that swallows IOException.
 */
package com.miretor.stl.cache

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object CacheUtils {

    fun md5(content: String): String? {
        // The blank check uses the trimmed text, but the digest covers the untrimmed content as
        // UTF-8 bytes.
        val s = content.trim { it <= ' ' }
        if (s.isEmpty()) return null
        try {
            val digest = MessageDigest.getInstance("MD5")
            val bytes = digest.digest(content.toByteArray())
            val sb = StringBuilder()
            for (b in bytes) {
                // The mask maps each signed byte into 0..255 and is padded to two digits, so byte
                // -1 gives "ff", byte 5 gives "05", and 16 bytes make 32 chars.
                var hex = Integer.toHexString(0xFF and b.toInt())
                if (hex.length == 1) {
                    hex = "0$hex"
                }
                sb.append(hex)
            }

            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
        }

        return null
    }

    fun deleteRecursively(file: File): Boolean {
        file.apply {
            if (isDirectory) {
                list().forEach {
                    // Stops at the first child that fails to delete and leaves the rest in place.
                    if (!deleteRecursively(File(file, it))) {
                        return false
                    }
                }
            }
            return delete()
        }
    }

    fun closeQuietly(output: OutputStream) {
        // The cast selects the Closeable overload instead of recursing into this one.
        closeQuietly(output as Closeable?)
    }

    fun closeQuietly(input: InputStream) {
        closeQuietly(input as Closeable?)
    }

    fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (ignored: IOException) {
            }

        }
    }

}

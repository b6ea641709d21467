/*
 * Holds stateless helpers for files, streams, reflection and hashing. copyToFile creates a missing
 * file through createFile, then hands off to copyStreamToPath, which closes both streams. md5
 * builds its hex text through toHexString and byteToHex.
 */
package com.miretor.stl.http.util

import android.text.TextUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.security.MessageDigest

object CacheKeys {
    private val HEX_DIGITS = arrayOf("0", "1", "2", "3", "4", "5", "6", "7",
        "8", "9", "a", "b", "c", "d", "e", "f")

    /**
     * 创建文件，父目录不存在时先创建父目录
     */
    fun createFile(file: File): Boolean {
        val parentFile = file.parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        // createNewFile returns false rather than throwing when the file already exists.
        return file.createNewFile()
    }

    /**
     * 把输入流写入文件，文件不存在时先创建
     */
    fun copyToFile(inputStream: InputStream, file: File) {
        // An existing file is reused, and its contents are overwritten because FileOutputStream
        // opens it without append.
        if (!file.exists() && !createFile(file)) {
            throw FileNotFoundException("创建文件失败-" + file.path)
        }
        copyStreamToPath(inputStream, file.path)
    }

    private fun copyStreamToPath(inputStream: InputStream, path: String) {
        // use closes the caller's input stream as well, so the stream cannot be read again after
        // this call.
        inputStream.use { input ->
            FileOutputStream(File(path)).use { output ->
                input.copyTo(output)
            }
        }
    }

    /**
     * 获取文件扩展名，没有扩展名时返回空串
     */
    fun getFileExtension(filePath: String): String {
        if (TextUtils.isEmpty(filePath)) {
            return ""
        }
        val dotIndex = filePath.lastIndexOf('.')
        val sepIndex = filePath.lastIndexOf(File.separator)
        // For example, "a/b.txt" gives "txt", and "a.b/c" gives an empty string because its last
        // dot comes before the last separator. A trailing dot, as in "a.", also yields an empty
        // string.
        return if (dotIndex == -1 || sepIndex >= dotIndex) "" else filePath.substring(dotIndex + 1)
    }

    /**
     * 获取直接父类上第一个泛型实参，没有时返回 Object
     */
    @JvmStatic
    fun getSuperTypeArgument(subclass: Class<*>): Type {
        // genericSuperclass is a ParameterizedType only when the direct superclass is written with
        // type arguments; for class Foo : Base<String>(), the result is String.
        val superClass = subclass.genericSuperclass as? ParameterizedType
        if (superClass != null) {
            val params = superClass.actualTypeArguments
            return if (params.isNotEmpty()) {
                params[0]
            } else {
                Any::class.java
            }
        }
        return Any::class.java
    }

    /**
     * 以 UTF-8 读取流中的全部文本
     */
    fun readStreamAsText(stream: InputStream): String {
        return stream.bufferedReader().use { it.readText() }
    }

    /**
     * 计算原文的md5值，编码默认为utf-8
     *
     * @param source      原文
     * @param encoding    编码
     * @param isUpperCase 是否大写
     * @return md5值，计算失败时返回原文
     */
    @JvmOverloads
    fun md5(source: String, encoding: String = "UTF-8", isUpperCase: Boolean = false): String {
        var md5Value = source
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(source.toByteArray(Charset.forName(encoding)))
            // If the digest or the charset lookup throws, md5Value keeps the source text, so the
            // caller gets the input back, upper-cased if requested.
            md5Value = toHexString(messageDigest.digest())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isUpperCase) {
            md5Value = md5Value.toUpperCase()
        }
        return md5Value
    }

    private fun toHexString(bytes: ByteArray): String {
        val stringBuilder = StringBuilder()
        for (b in bytes) {
            stringBuilder.append(byteToHex(b))
        }
        return stringBuilder.toString()
    }

    private fun byteToHex(b: Byte): String {
        // Bytes are signed, so adding 256 maps -1 to 255, which gives digits 15 and 15 and the
        // text "ff". The byte 58 gives 3 and 10, which is "3a".
        var n = b.toInt()
        if (n < 0) {
            n += 256
        }
        val d1 = n / 16
        val d2 = n % 16
        return HEX_DIGITS[d1] + HEX_DIGITS[d2]
    }
}

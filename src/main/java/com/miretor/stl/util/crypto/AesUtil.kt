/*
 * Encrypts and decrypts text symmetrically. Both directions build their cipher through cipher()
 * and differ only in mode and in which side Base64 is applied, so encrypt's output decrypts back
 * with the same key and iv.
 */
package com.miretor.stl.util.crypto

import android.util.Base64
import com.miretor.stl.util.LogUtil
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5Padding on UTF-8 text; the cipher text is Base64 without line breaks. A bad key,
 * iv or input gives null.
 */
object AesUtil {

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    @JvmStatic
    fun encrypt(key: String?, iv: String?, plain: String?): String? {
        if (key == null || iv == null || plain == null) return null
        return try {
            val out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(out, Base64.NO_WRAP)
        } catch (e: Exception) {
            LogUtil.logException(e)
            null
        }
    }

    @JvmStatic
    fun decrypt(key: String?, iv: String?, encrypted: String?): String? {
        if (key == null || iv == null || encrypted == null) return null
        return try {
            val out = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(encrypted, Base64.NO_WRAP))
            String(out, Charsets.UTF_8)
        } catch (e: Exception) {
            LogUtil.logException(e)
            null
        }
    }

    private fun cipher(mode: Int, key: String, iv: String): Cipher {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // Key and iv are the strings' raw UTF-8 bytes. The key must encode to 16, 24 or 32 bytes
        // and the iv to 16; otherwise init throws and the caller returns null.
        cipher.init(mode, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(iv.toByteArray(Charsets.UTF_8)))
        return cipher
    }
}

package com.bralavia.component.util.cache

import com.miretor.stl.a.crypto.ByteCipher
import com.miretor.stl.util.crypto.AesUtil

/**
 * Encrypts and decrypts cache content with AES. A failed encryption throws, so the cache stores
 * nothing in plain text; a failed decryption returns the input unchanged.
 */
class AesCryptor(private val password: String, private val iv: String) : ByteCipher {

    override fun encrypt(data: ByteArray): ByteArray {
        return try {
            // The !! turns a null result into an exception, so any encryption failure lands
            // below.
            val encryptString = AesUtil.encrypt(password, iv, String(data, Charsets.UTF_8))!!
            encryptString.toByteArray(Charsets.UTF_8)
        } catch (e: Exception) {
            throw IllegalStateException("encrypt failed", e)
        }
    }

    override fun decrypt(encryptData: ByteArray): ByteArray {
        return try {
            // A null or failed decryption returns the stored bytes unchanged.
            val decryptString = AesUtil.decrypt(password, iv, String(encryptData, Charsets.UTF_8))!!
            decryptString.toByteArray(Charsets.UTF_8)
        } catch (e: Exception) {
            encryptData
        }
    }
}

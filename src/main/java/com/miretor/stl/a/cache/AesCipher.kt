package com.miretor.stl.a.cache

import com.miretor.stl.a.crypto.ByteCipher
import com.miretor.stl.util.crypto.AesUtil

/**
 * encrypt throws when AesUtil fails or returns null, so the cache stores nothing in plain text;
 * decrypt returns the input bytes unchanged then.
 */
class AesCipher(
    private val key: String,
    private val iv: String
) : ByteCipher {
    override fun encrypt(data: ByteArray): ByteArray {
        var result = data
        try {
            // The bytes are handled as UTF-8 text because AesUtil works on strings.
            val string = String(data, Charsets.UTF_8)
            val encrypt = AesUtil.encrypt(key, iv, string)!!
            result = encrypt.toByteArray(Charsets.UTF_8)
        } catch (e: Exception) {
            throw IllegalStateException("encrypt failed", e)
        }
        return result
    }

    override fun decrypt(data: ByteArray): ByteArray {
        var result = data
        try {
            val encrypt = String(data, Charsets.UTF_8)
            val decrypt = AesUtil.decrypt(key, iv, encrypt)!!
            result = decrypt.toByteArray(Charsets.UTF_8)
        } catch (e: Exception) {

        }
        return result
    }
}

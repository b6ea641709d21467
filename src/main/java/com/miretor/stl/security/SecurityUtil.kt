package com.miretor.stl.security

import android.content.Context
import java.security.SecureRandom

/**
 * The app's AES key and iv (16 characters each), used for its encrypted caches and for the
 * values the server encrypts for it. They come from the settings `ghs.aesKey` / `ghs.aesIv`
 * (Java system properties) when given; otherwise each install makes its own once and keeps it in
 * its private preferences.
 */
object SecurityUtil {

    const val KEY_PROPERTY = "ghs.aesKey"
    const val IV_PROPERTY = "ghs.aesIv"

    private const val PREFS = "miretor_security"
    private const val LENGTH = 16
    private const val ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    @JvmStatic
    fun getAESKey(context: Context): String = valueOf(context, KEY_PROPERTY, "key")

    @JvmStatic
    fun getAESIV(context: Context): String = valueOf(context, IV_PROPERTY, "iv")

    @Synchronized
    private fun valueOf(context: Context, property: String, name: String): String {
        val given = System.getProperty(property)
        if (!given.isNullOrEmpty()) return given
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.getString(name, null)?.let { return it }
        val random = SecureRandom()
        val made = String(CharArray(LENGTH) { ALPHABET[random.nextInt(ALPHABET.length)] })
        prefs.edit().putString(name, made).apply()
        return made
    }
}

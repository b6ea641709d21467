package com.miretor.stl.util

import android.text.TextUtils

/**
 * Null-safe string helpers. A null text counts as empty everywhere.
 */
object StringUtil {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)

    /**
     * Two nulls are equal; a null never equals a text.
     */
    @JvmStatic
    fun isEqual(a: CharSequence?, b: CharSequence?): Boolean = TextUtils.equals(a, b)

    @JvmStatic
    fun isNotEqual(a: CharSequence?, b: CharSequence?): Boolean = !isEqual(a, b)

    @JvmStatic
    fun isEqualIgnoreCase(a: String?, b: String?): Boolean {
        if (a == null || b == null) return a == b
        return a.equals(b, ignoreCase = true)
    }

    @JvmStatic
    fun contains(text: CharSequence?, part: CharSequence?): Boolean {
        if (text == null || part == null) return false
        return text.contains(part)
    }

    @JvmStatic
    fun startsWith(text: String?, prefix: String?): Boolean {
        if (text == null || prefix == null) return false
        return text.startsWith(prefix)
    }

    @JvmStatic
    fun startsWithAny(text: String?, vararg prefixes: String?): Boolean {
        return prefixes.any { startsWith(text, it) }
    }

    @JvmStatic
    fun endsWith(text: String?, suffix: String?): Boolean {
        if (text == null || suffix == null) return false
        return text.endsWith(suffix)
    }

    /**
     * Replaces every occurrence of search; a null or empty search leaves the text as it is.
     */
    @JvmStatic
    fun replace(text: String?, search: String?, replacement: String?): String {
        if (text == null) return ""
        if (search.isNullOrEmpty()) return text
        return text.replace(search, replacement ?: "")
    }

    @JvmStatic
    fun removeStart(text: String?, prefix: String?): String {
        if (text == null) return ""
        return if (prefix != null && text.startsWith(prefix)) text.substring(prefix.length) else text
    }

    @JvmStatic
    fun removeEnd(text: String?, suffix: String?): String {
        if (text == null) return ""
        return if (suffix != null && text.endsWith(suffix)) text.substring(0, text.length - suffix.length) else text
    }

    @JvmStatic
    fun lastIndexOf(text: String?, part: String?): Int {
        if (text == null || part == null) return -1
        return text.lastIndexOf(part)
    }

    /**
     * Gives the fallback when the text is null or the range does not fit it.
     */
    @JvmStatic
    fun substring(text: String?, start: Int, end: Int, fallback: String): String {
        if (text == null || start < 0 || end > text.length || start > end) return fallback
        return text.substring(start, end)
    }

    @JvmStatic
    fun toInt(text: String?, fallback: Int): Int {
        return text?.trim()?.toIntOrNull() ?: fallback
    }

    /**
     * 0 when the text is not a number.
     */
    @JvmStatic
    fun parseLong(text: String?): Long {
        return text?.trim()?.toLongOrNull() ?: 0L
    }

    /**
     * The text itself, or "" for null.
     */
    @JvmStatic
    fun safeString(text: String?): String = text ?: ""
}

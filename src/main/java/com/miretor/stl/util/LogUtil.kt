package com.miretor.stl.util

import android.util.Log

/**
 * The app's log switch and tag; off until init(true, tag). Messages are String.format patterns
 * when args are given; a Throwable among the args is logged with its stack trace.
 */
object LogUtil {

    private var enabled = false
    private var tag = "LogUtil"

    /**
     * Logcat cuts longer lines, so print() splits at this size.
     */
    private const val CHUNK = 3000

    @JvmStatic
    fun init(enabled: Boolean, tag: String?) {
        this.enabled = enabled
        if (!tag.isNullOrEmpty()) {
            this.tag = tag
        }
    }

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun debug(message: String?, vararg args: Any?) {
        if (enabled) Log.d(tag, format(message, args))
    }

    @JvmStatic
    fun info(message: String?, vararg args: Any?) {
        if (enabled) Log.i(tag, format(message, args))
    }

    @JvmStatic
    fun error(message: String?, vararg args: Any?) {
        if (!enabled) return
        val throwable = args.lastOrNull { it is Throwable } as Throwable?
        Log.e(tag, format(message, args), throwable)
    }

    @JvmStatic
    fun logException(throwable: Throwable?) {
        if (enabled && throwable != null) Log.e(tag, throwable.message ?: "", throwable)
    }

    /**
     * Logs a long text whole, in pieces Logcat keeps.
     */
    @JvmStatic
    fun print(message: String?) {
        if (!enabled || message == null) return
        var i = 0
        while (i < message.length) {
            Log.d(tag, message.substring(i, minOf(message.length, i + CHUNK)))
            i += CHUNK
        }
    }

    private fun format(message: String?, args: Array<out Any?>): String {
        val text = message ?: "null"
        if (args.isEmpty()) return text
        return try {
            String.format(text, *args)
        } catch (e: Exception) {
            text
        }
    }
}

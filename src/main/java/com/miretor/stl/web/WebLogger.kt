/*
 * Writes debug-level Logcat messages under a single tag and stays silent until setEnabled(true) is
 * called. Each message is formatted with its arguments, prefixed with the calling method, file and
 * line, and pretty-printed when it parses as JSON. Every public logging method, whatever its name,
 * goes through formatMessage and then Log.d. The companion holds one shared instance, created
 * lazily on the first getInstance call.
 */
package com.miretor.stl.web

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WebLogger {
    private val tag = "lib-web"

    /**
     * Starts as false, so every logging call does nothing until a caller turns logging on.
     */
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun getEnabled(): Boolean {
        return enabled
    }

    fun debug(content: String, vararg args: Any?) {
        if (enabled) {
            val msg = formatMessage(content, *args)
            Log.d(tag, msg)
        }
    }

    fun verbose(content: String, vararg args: Any?) {
        if (enabled) {
            val msg = formatMessage(content, *args)
            Log.d(tag, msg)
        }
    }

    fun info(content: String, vararg args: Any?) {
        if (enabled) {
            val msg = formatMessage(content, *args)
            Log.d(tag, msg)
        }
    }

    fun logException(e: Throwable?) {
        if (enabled) {
            val content = e?.message ?: ""
            val msg = formatMessage(content)
            Log.d(tag, msg, e)
        }
    }

    fun logError(e: Throwable?, content: String, vararg args: Any?) {
        if (enabled) {
            val msg = formatMessage(content, *args)
            Log.d(tag, msg, e)
        }
    }

    fun print(content: String, vararg args: Any?) {
        if (enabled) {
            val msg: String = formatMessage(content, *args)
            Log.d(tag, msg)
        }
    }

    // Prefixes the caller location and pretty-prints JSON payloads.
    private fun formatMessage(s: String, vararg os: Any?): String {
        val prefix: String
        val message: String
        try {
            val stacks = Thread.currentThread().stackTrace
            prefix = describeCaller(stacks)
            // If the format string does not match its arguments, for example a literal % with no
            // arguments, the whole method falls back to returning the raw, unformatted text.
            message = String.format(s, *os)
        } catch (e: Throwable) {
            return s
        }
        return try {
            try {
                // Text starting with { or [ is re-parsed and indented by 3 spaces; if parsing
                // fails, the stack trace is printed and the plain prefix plus message is used,
                // with no separator between them.
                if (message.startsWith("{")) {
                    val jsonObject = JSONObject(message)
                    return (prefix + "\n" + jsonObject.toString(3))
                } else if (message.startsWith("[")) {
                    val jsonArray = JSONArray(message)
                    return (prefix + "\n" + jsonArray.toString(3))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            prefix + message
        } catch (e: Throwable) {
            message
        }
    }

    // Frame 4 is the code that called the logger.
    private fun describeCaller(elements: Array<StackTraceElement>?): String {
        val builder = StringBuffer()
        // Index 4 holds the caller only when formatMessage is invoked directly from a public
        // logging method; a stack with five or fewer frames gives an empty prefix.
        if (elements != null && elements.size > 4) {
            val caller = elements[4]
            builder.append(caller.methodName)
            builder.append("(")
            builder.append(caller.fileName)
            builder.append(":")
            builder.append(caller.lineNumber)
            builder.append(")")
        }
        return builder.toString()
    }

    companion object {
        private var instance: WebLogger? = null

        @JvmStatic
        fun setInstance(logger: WebLogger?) {
            instance = logger
        }

        @JvmStatic
        fun getInstance(): WebLogger {
            // Creates a fresh logger, disabled by default, on first use or after
            // setInstance(null).
            if (instance == null) {
                setInstance(WebLogger())
            }
            return instance!!
        }

        @JvmStatic
        fun getDefault(): WebLogger = getInstance()

        @JvmStatic
        fun init() {}
    }
}

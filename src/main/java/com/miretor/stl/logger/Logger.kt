/*
 * Writes messages to Android Log under the tag "Task" at debug, verbose, warn and error levels,
 * and does nothing while enabled is false. Each message passes through formatMessage, which
 * prefixes a caller tag built from the current stack trace and pretty-prints JSON text. One shared
 * instance comes from getInstance().
 */
package com.miretor.stl.logger

import android.util.Log
import com.miretor.stl.util.CallerTags
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Logger {

    /**
     * Starts false, so nothing is logged until LogSwitch.setEnabled(true) or a direct assignment.
     */
    var enabled: Boolean = false

    private val tag = "Task";
    /**
     * 输出调试信息
     */
    fun debug(content: String, vararg args: Any?) {
        if (enabled) {
            Log.d(tag, formatMessage(content, *args))
        }
    }

    /**
     * 输出临时调试信息
     */
    fun verbose(content: String, vararg args: Any) {
        if (enabled) {
            Log.v(tag, formatMessage(content, *args))
        }
    }

    fun warn(content: String, vararg args: Any) {
        if (enabled) {
            Log.w(tag, formatMessage(content, *args))
        }
    }

    fun logException(throwable: Throwable) {
        if (enabled) {
            val message = throwable.message
            // A throwable without a message logs only the caller tag and its stack trace.
            Log.e(tag, formatMessage(message ?: ""), throwable)
        }
    }

    /**
     * 输出异常日志
     */
    fun logException(throwable: Throwable, content: String, vararg args: Any?) {
        if (enabled) {
            Log.e(tag, formatMessage(content, *args), throwable)
        }
    }

    fun error(content: String, vararg args: Any?) {
        if (enabled) {
            Log.e(tag, formatMessage(content, *args))
        }
    }

    /**
     * Returns the raw format string if the stack lookup or String.format throws, as on a
     * mismatched specifier. Text starting with { or [ is re-indented by 3 spaces on a new line
     * after the tag. Text that fails to parse as JSON is appended straight after the tag.
     */
    private fun formatMessage(format: String, vararg args: Any?): String {
        val callerTag: String
        val message: String
        try {
            val trace = Thread.currentThread().stackTrace
            callerTag = CallerTags.callerTag(trace, 4)
            message = String.format(format, *args)
        } catch (t: Throwable) {
            return format
        }
        try {
            try {
                if (message.startsWith("{")) {
                    return callerTag + "\n" + JSONObject(message).toString(3)
                } else if (message.startsWith("[")) {
                    return callerTag + "\n" + JSONArray(message).toString(3)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return callerTag + message
        } catch (t: Throwable) {
            return message
        }
    }

    companion object LoggerHolder {
        private var instance: Logger? = null

        fun getInstance(): Logger {
            if (instance == null) {
                instance = Logger()
            }
            return instance!!
        }
    }

}

/*
 * Process-wide switch and sink for HTTP logging. debug and error drop null messages and do nothing
 * while logging is disabled, which is the default. Otherwise they pass the tag, message and
 * arguments to the current LogOutput. configure replaces all three settings, and enable keeps the
 * current tag. The default output formats the message with String.format and writes it to Logcat.
 */
package com.miretor.stl.http.log

import android.util.Log

object HttpLog {

    private var tag: String = "Http-Log"
    private var enabled = false
    private var logger: LogOutput = LogcatOutput()

    fun configure(enabled: Boolean, tag: String, logger: LogOutput) {
        this.enabled = enabled
        this.tag = tag
        this.logger = logger
    }

    fun enable(enabled: Boolean, logger: LogOutput) {
        configure(enabled, this.tag, logger)
    }

    fun setEnabled(enabled: Boolean) {
        HttpLog.enabled = enabled
    }

    fun debug(message: String?, vararg args: Any?) {
        if (enabled && message != null) {
            logger.debug(tag, message, *args)
        }
    }

    fun error(message: String?, vararg args: Any?) {
        if (enabled && message != null) {
            logger.error(tag, message, *args)
        }
    }

    private class LogcatOutput : LogOutput {

        override fun debug(tag: String, message: String, vararg args: Any?) {
            Log.d(tag, String.format(message, *args))
        }

        override fun error(tag: String, message: String, vararg args: Any?) {
            Log.e(tag, String.format(message, *args))
        }

    }

}

/*
 * Builds a label for the stack frame at index: class@method:line when the Logger is enabled,
 * class:line when it is not, and task- plus the current millis when the array is null or too
 * short.
 */
package com.miretor.stl.util

import com.miretor.stl.logger.Logger
import kotlin.jvm.JvmStatic

/**
 * TraceTag util
 */
object CallerTags {

    const val AT_SEPARATOR: String = "@"
    const val COLON_SEPARATOR: String = ":"

    @JvmStatic
    fun callerTag(stackTraces: Array<StackTraceElement>?, index: Int): String {
        return if (stackTraces != null && stackTraces.size > index) {
            val callerElement: StackTraceElement = stackTraces[index]
            if (Logger.getInstance().enabled) {
                callerElement.className + AT_SEPARATOR + callerElement.methodName + COLON_SEPARATOR + callerElement.lineNumber
            } else callerElement.className + COLON_SEPARATOR + callerElement.lineNumber
        } else "task-" + System.currentTimeMillis()
    }
}

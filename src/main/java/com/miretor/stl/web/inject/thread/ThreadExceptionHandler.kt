/*
 * Logs, at debug level, the name of the thread it was built for and the exception message when
 * that thread ends with an uncaught exception; the exception is not rethrown.
 */
package com.miretor.stl.web.inject.thread

import com.miretor.stl.web.WebLogger

/**
 * 池中线程的异常处理类
 */
internal class ThreadExceptionHandler(private val thread: Thread) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        WebLogger.getInstance().debug("Running task appeared exception! Thread [" + thread.name + "], because [" + e.message + "]")
    }
}

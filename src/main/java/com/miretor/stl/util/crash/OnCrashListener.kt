/*
 * CrashHandler calls each listener on an uncaught exception, before the previous handler.
 */
package com.miretor.stl.util.crash

interface OnCrashListener {
    fun uncaughtException(t: Thread?, e: Throwable?)
}

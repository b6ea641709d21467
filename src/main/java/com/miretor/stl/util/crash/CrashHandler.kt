package com.miretor.stl.util.crash

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Becomes the default uncaught-exception handler when first asked for; every listener hears of a
 * crash, in the order added, before the handler that was there before it.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    private val listeners = CopyOnWriteArrayList<OnCrashListener>()
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun addListener(listener: OnCrashListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        for (l in listeners) {
            try {
                l.uncaughtException(t, e)
            } catch (ignored: Throwable) {
            }
        }
        previous?.uncaughtException(t, e)
    }

    companion object {
        @Volatile
        private var instance: CrashHandler? = null

        @JvmStatic
        fun getInstance(): CrashHandler {
            return instance ?: synchronized(CrashHandler::class.java) {
                instance ?: CrashHandler().also { instance = it }
            }
        }
    }
}

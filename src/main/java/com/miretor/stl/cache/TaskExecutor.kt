/*
 * Holds a fixed thread pool for background cache work and a main-looper Handler for results. init
 * must run first, otherwise execute throws NullPointerException.
 */
package com.miretor.stl.cache

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object TaskExecutor {

	private var executor: ExecutorService? = null
	private lateinit var sHandler: Handler

	private val executor2: ExecutorService
		get() {
			if (executor == null) {
				throw NullPointerException("please call Cache.init() first.")
			}
			return executor!!
		}

	fun init(threads: Int) {
		// Each call creates a new pool and replaces the previous reference.
		executor = Executors.newFixedThreadPool(threads)
		sHandler = Handler(Looper.getMainLooper())
	}

	fun execute(runnable: Runnable) {
		executor2.execute(runnable)
	}

	fun postToMain(runnable: Runnable) {
		sHandler.post(runnable)
	}
}

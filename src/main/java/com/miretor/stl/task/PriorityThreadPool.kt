/*
 * A ThreadPoolExecutor whose workers are PriorityThreads named "priority-pool-N", reporting each
 * runnable to a TaskInterceptor before and after it executes. It runs submitted objects as they
 * are instead of wrapping them, so a FutureTask subclass such as BaseTask keeps its own done()
 * handling and is itself the returned Future.
 */
package com.miretor.stl.task

import java.util.concurrent.BlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.RunnableFuture
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class PriorityThreadPool(
        corePoolSize: Int,
        maximumPoolSize: Int,
        keepAliveTime: Long,
        unit: TimeUnit,
        workQueue: BlockingQueue<Runnable>,
        priority: Int,
        private val interceptor: TaskInterceptor
) : ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, PriorityThreadFactory("priority-pool-", priority)) {

    interface TaskInterceptor {
        fun onBeforeExecute(runnable: Runnable)
        fun onAfterExecute(runnable: Runnable, throwable: Throwable?)
    }

    /**
     * Submitted objects must already be RunnableFuture; anything else fails this cast with
     * ClassCastException, and value is ignored.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> newTaskFor(runnable: Runnable, value: T): RunnableFuture<T> {
        return runnable as RunnableFuture<T>
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> newTaskFor(callable: Callable<T>): RunnableFuture<T> {
        return callable as RunnableFuture<T>
    }

    override fun beforeExecute(t: Thread, r: Runnable) {
        interceptor.onBeforeExecute(r)
        super.beforeExecute(t, r)
    }

    override fun afterExecute(r: Runnable, t: Throwable?) {
        interceptor.onAfterExecute(r, t)
        super.afterExecute(r, t)
    }

}

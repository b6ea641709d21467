/*
 * Creates non-daemon threads named by a fixed prefix and a counter starting at 1, so the prefix
 * "priority-pool-" gives priority-pool-1, priority-pool-2 and so on. Subclasses override
 * createThread to change the Thread type.
 */
package com.miretor.stl.task

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

open class NamedThreadFactory(private val namePrefix: String) : ThreadFactory {
    private val threadCounter = AtomicInteger(1)

    open fun createThread(name: String, r: Runnable): Thread {
        return Thread(r, name)
    }

    override fun newThread(r: Runnable): Thread {
        val t = createThread(namePrefix + threadCounter.getAndIncrement(), r)
        if (t.isDaemon) t.isDaemon = false
        return t
    }
}

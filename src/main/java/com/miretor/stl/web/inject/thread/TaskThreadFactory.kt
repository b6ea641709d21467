/*
 * Creates named, non-daemon, normal-priority threads for a task pool, and each thread logs
 * uncaught exceptions through ThreadExceptionHandler. Each factory takes the next pool number from
 * a shared counter, and each thread it makes takes the next thread number. The first thread of the
 * first factory is therefore named "WEB task pool No.1, thread No.1".
 */
package com.miretor.stl.web.inject.thread

import com.miretor.stl.web.WebLogger
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 任务线程实现
 */
internal class TaskThreadFactory : ThreadFactory {

    private val group: ThreadGroup
    private val threadNumber = AtomicInteger(1)
    private val namePrefix: String

    init {
        val securityManager = System.getSecurityManager()
        // Uses the security manager's thread group when one is installed, and otherwise the
        // creating thread's group.
        group = if (securityManager != null)
            securityManager.threadGroup
        else
            Thread.currentThread().threadGroup
        namePrefix = "WEB" + " task pool No." + poolNumber.getAndIncrement() + ", thread No."
    }

    override fun newThread(runnable: Runnable): Thread {
        val name = namePrefix + threadNumber.getAndIncrement()
        WebLogger.getInstance().debug("Thread production, name is [$name]")
        val ret = Thread(group, runnable, name, 0)
        if (ret.isDaemon)
            ret.isDaemon = false //设置非后台线程
        if (ret.priority != Thread.NORM_PRIORITY)
            ret.priority = Thread.NORM_PRIORITY //设置线程优先级
        ret.uncaughtExceptionHandler = ThreadExceptionHandler(ret)  //为异常线程设置处理器
        return ret
    }

    companion object {
        private val poolNumber = AtomicInteger(1)
    }
}

/*
 * Wraps background work in a FutureTask and reports its lifecycle to an optional TaskCallback
 * through ThreadUtil.runOnMainThread. run() posts onTaskStart, records the start time and runs the
 * work. When the FutureTask completes, done() posts onTaskFinish and then onCancelled or onResult.
 * Exceptions from the work or from those callbacks reach onException, with ExecutionException
 * unwrapped to its cause. Tasks sort by priority, equal each other by taskName and groupName, and
 * go to TaskScheduler through submit().
 */
package com.miretor.stl.task

import com.miretor.stl.logger.Logger
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

abstract class BaseTask<Result> : FutureTask<Result>, TaskInfo, Prioritized, Submittable {



    override var taskName: String = TaskInfo.DEFAULT_TASK_NAME

    override var groupName: String = TaskConstants.DEFAULT_GROUP_NAME

    protected var serialExecute = false

    protected var retryCount = 0

    override val isSerialExecute: Boolean
        get() = serialExecute

    override val retries: Int
        get() = retryCount

    override var priority = Prioritized.DEFAULTS2.UNIT_STEP

    override var status = 0

    /**
     * Millisecond timestamps set by markQueued, run and done. The logged wait, run and total times
     * are differences of them, so a task never marked queued shows absolute times.
     */
    private var queueTime: Long = 0

    private var runStartTime: Long = 0

    private var endTime: Long = 0
    /**
     * Null for tasks built from a Runnable; run and done then skip the start, finish, result and
     * cancel callbacks.
     */
    protected var callback: TaskCallback<Result>? = null

    /**
     * @param callable 耗时操作
     * @param callback 回调
     */
    constructor(callable: Computation<Result>, callback: TaskCallback<Result>) : super(Callable<Result> { callable.compute() }) {
        this.callback = callback
    }

    /**
     * @param runnable 耗时操作
     */
    constructor(runnable: Runnable) : super(runnable, null)

    /**
     * compare with other task's order
     *
     * @param other compare with
     * @return delta = other.priority - priority
     */
    override fun compareTo(other: Prioritized): Int {
        // Higher priority sorts first: priority 2 against another task's priority 1 gives 1 - 2 =
        // -1, so this task orders before the other.
        return other.priority - priority
    }

    fun markQueued() {
        queueTime = System.currentTimeMillis()
    }

    private fun postStartCallback() {
        ThreadUtil.runOnMainThread(Runnable {
            try {
                callback!!.onTaskStart()
            } catch (callbackError: Throwable) {
                reportException("onTaskStart", callbackError)
            }
        })
    }

    private fun postFinishCallback() {
        ThreadUtil.runOnMainThread(Runnable {
            try {
                callback!!.onTaskFinish()
            } catch (callbackError: Throwable) {
                reportException("onTaskFinish", callbackError)
            }
        })
    }

    /**
     * Reached from done() only when the task was not cancelled, so get() returns without blocking.
     * A null result skips onResult, and an ExecutionException from failed work goes to
     * reportException.
     */
    private fun notifyResult() {
        try {
            val result = get()
            if (result != null) {
                callback!!.onResult(result)
            } else {
                Logger.getInstance().debug("task(taskName=%s, groupName=%s) result is null,callback.onResult will not call", taskName, groupName)
            }
        } catch (callbackError: Throwable) {
            reportException("onResult", callbackError)
        }

    }

    /**
     * Unwraps ExecutionException to the work's own cause before handing it to onException; an
     * exception thrown by onException itself is only logged.
     */
    private fun reportException(timing: String, error: Throwable) {
        var throwable = error
        if (throwable is ExecutionException) {
            throwable = throwable.cause!!
        }
        Logger.getInstance().error("task(taskName=%s, groupName=%s) exception at period= %s", taskName, groupName, timing)
        try {
            callback!!.onException(throwable)
        } catch (callbackError: Throwable) {
            Logger.getInstance().logException(callbackError, "exception on onException")
        }

    }

    private fun notifyCancelled() {
        Logger.getInstance().debug("task(taskName=%s, groupName=%s) canceled!!", taskName, groupName)
        try {
            callback!!.onCancelled()
        } catch (callbackError: Throwable) {
            reportException("onCancelled", callbackError)
        }

    }

    /**
     * onTaskStart is posted before the work begins.
     */
    override fun run() {
        if (callback != null) {
            postStartCallback()
        }
        Logger.getInstance().debug("task(taskName=%s, groupName=%s) execute start", taskName, groupName)
        ThreadUtil.setCurrentTask(groupName, taskName)
        runStartTime = System.currentTimeMillis()
        try {
            super.run()
        } catch (b: Throwable) {
            ThreadUtil.runOnMainThread(Runnable {
                reportException("onBackground", b)
            })
        }

    }

    /**
     * FutureTask calls this once the task completes, fails or is cancelled. isCancelled is checked
     * first because get() on a cancelled task would throw CancellationException instead of
     * yielding a result.
     */
    override fun done() {
        endTime = System.currentTimeMillis()
        if (callback != null) {
            ThreadUtil.runOnMainThread(Runnable {
                postFinishCallback()
                if (isCancelled) notifyCancelled() else notifyResult()
            })
        }
        Logger.getInstance().debug("task(taskName=%s, groupName=%s) execute end. waitTime=%d,runTime=%d,totalTime=%d",
                taskName, groupName, runStartTime - queueTime, endTime - runStartTime, endTime - queueTime)
    }

    /**
     * super.setException stores the exception that get() later rethrows wrapped in
     * ExecutionException, and it triggers done().
     */
    override fun setException(t: Throwable) {
        super.setException(t)
        Thread.currentThread().stackTrace
        endTime = System.currentTimeMillis()
        Logger.getInstance().error("execute task(taskName=%s, groupName=%s) exception \nexception: %s",
                taskName, groupName, t)
    }

    override fun submit() {
        TaskScheduler.instance.postTask(this)
    }

    /**
     * Identity is class plus taskName and groupName, so two tasks left with the default names "at"
     * and "dg" compare equal; hashCode combines the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val task = other as BaseTask<*>

        if (taskName != task.taskName) return false
        return groupName == task.groupName

    }

    override fun hashCode(): Int {
        var result = taskName.hashCode()
        result = 31 * result + groupName.hashCode()
        return result
    }

    override fun toString(): String {
        return "{" +
                "waitTime=" + (runStartTime - queueTime) +
                "\nrunTime=" + (endTime - runStartTime) +
                "\ntotalTime=" + (endTime - queueTime) +
                "\ngetTaskName='" + taskName + '\'' +
                "\ngetGroupName='" + groupName + '\'' +
                "\n" +
                "\nserialExecute=" + serialExecute +
                "\npriority=" + priority +
                "\nstatus=" + status +
                '}'
    }

}

/*
 * A concrete BaseTask built through the newTask factories and configured with chained with*
 * setters that mutate and return the same instance. newTask(runnable) makes a Task<Void> with no
 * callback, so no callbacks fire. newTask(callback) uses the callback both as the work to compute
 * and as the receiver of its results. Names set here feed BaseTask's equals and hashCode.
 */
package com.miretor.stl.task

class Task<Result> : BaseTask<Result> {

    private constructor(callable: Computation<Result>, callback: TaskCallback<Result>) : super(callable, callback)

    private constructor(runnable: Runnable) : super(runnable)

    fun withTaskName(taskName: String): Task<Result> {
        this.taskName = taskName
        return this
    }

    fun withGroupName(groupName: String): Task<Result> {
        this.groupName = groupName
        return this
    }

    fun withSerialExecute(serialExecute: Boolean): Task<Result> {
        this.serialExecute = serialExecute
        return this
    }

    fun withPriority(priority: Int): Task<Result> {
        this.priority = priority
        return this
    }

    fun withRetryCount(retryCount: Int): Task<Result> {
        this.retryCount = retryCount
        return this
    }

    companion object {

        @JvmStatic
        fun newTask(runnable: Runnable): Task<Void> {
            return Task(runnable)
        }

        @JvmStatic
        fun <T> newTask(taskCallback: TaskCallback<T>): Task<T> {
            return Task(taskCallback, taskCallback)
        }
    }

}

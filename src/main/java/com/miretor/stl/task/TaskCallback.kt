package com.miretor.stl.task

/**
 * Also a Computation, so Task.newTask can use one object for both the work and the callbacks.
 */
interface TaskCallback<T> : Computation<T> {
    /**
     * on success
     */
    fun onResult(result: T)

    /**
     * on exception
     */
    fun onException(t: Throwable)

    /**
     * run in ui thread after task invoked
     */
    fun onTaskStart()

    /**
     * run in ui thread at task finish
     */
    fun onTaskFinish()

    /**
     * run in ui thread when task cancelled
     */
    fun onCancelled()
}

package com.miretor.btl.page

import com.miretor.stl.task.Task
import com.miretor.stl.task.TaskCallback

interface TaskRunner {
    fun getTag(): String
    fun setTitle(title: String)
    fun setTitleAndMessage(title: String, message: String)
    fun setHint(hint: String)
    fun setLabel(label: String)
    /**
     * The run methods may return null, so callers must handle a missing Task.
     */
    fun runTask(callback: TaskCallback<*>): Task<*>?
    fun runTaskSilently(callback: TaskCallback<*>): Task<*>?
    fun runOnWorker(task: Runnable): Task<*>?
    fun setPendingTask(task: Task<*>)
}

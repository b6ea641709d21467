package com.miretor.btl.page

import com.miretor.stl.task.Task2
import com.miretor.stl.task.TaskCallback

interface TaskRunner {
    fun getTag(): String
    fun setTitle(title: String)
    fun setTitleAndMessage(title: String, message: String)
    fun setHint(hint: String)
    fun setLabel(label: String)
    /**
     * The run methods may return null, so callers must handle a missing Task2.
     */
    fun runTask(callback: TaskCallback<*>): Task2<*>?
    fun runTaskSilently(callback: TaskCallback<*>): Task2<*>?
    fun runOnWorker(task: Runnable): Task2<*>?
    fun setPendingTask(task: Task2<*>)
}

/*
 * Gives Java callers static functions over the shared task scheduler from com.miretor.stl. The run
 * functions build a Task from a callback or runnable plus a task name and group name, set its
 * serial-execute flag, post it, and return it so the caller keeps a handle. The group functions
 * raise, lower or cancel a group by name.
 */
package com.bralavia.component.util.task

import com.miretor.stl.task.Task
import com.miretor.stl.task.TaskCallback

object TaskScheduler {

    /**
     * Read once, when this object is first used; every function below goes through this single
     * manager.
     */
    private val taskManager = com.miretor.stl.task.TaskScheduler.instance

    @JvmStatic
    fun startGroup(groupName: String) {
        taskManager.increaseGroupPriority(groupName)
    }

    @JvmStatic
    fun stopGroup(groupName: String) {
        taskManager.decreaseGroupPriority(groupName)
    }

    @JvmStatic
    fun cancelGroup(groupName: String) {
        taskManager.cancelGroup(groupName)
    }

    @JvmStatic
    fun addTaskToGroup(taskName: String, groupName: String) {
        taskManager.cancelTask(groupName, taskName)
    }

    @JvmStatic
    fun addToDefaultGroup(taskName: String) {
        taskManager.cancelTask("dg", taskName)
    }

    @JvmStatic
    fun cancelTask(taskInstance: Task<*>) {
        taskManager.postFinish(taskInstance)
    }

    @JvmStatic
    fun runRunnableTask(taskName: String, groupName: String, runnable:Runnable): Task<*> {
        val b1 = createRunnableTask(taskName, groupName,runnable)
        // runRunnableTask and runTask post with serial execution off; runTaskAsync is the only
        // path that turns it on.
        b1.withSerialExecute(false)
        taskManager.postTask(b1)
        return b1
    }

    @JvmStatic
    fun runTask(taskName: String, groupName: String, taskCallback: TaskCallback<*>): Task<*> {
        val b1 = createTask(taskName, groupName, taskCallback)
        b1.withSerialExecute(false)
        taskManager.postTask(b1)
        return b1
    }

    @JvmStatic
    fun runTaskAsync(taskName: String, groupName: String, taskCallback: TaskCallback<*>): Task<*> {
        val b1 = createTask(taskName, groupName, taskCallback)
        // Same path as runTask except the serial-execute flag is true.
        b1.withSerialExecute(true)
        taskManager.postTask(b1)
        return b1
    }

    @JvmStatic
    private fun createTask(taskName: String, groupName: String, taskCallback: TaskCallback<*>): Task<*> {
        return Task.newTask(taskCallback)
            .withTaskName(taskName)
            .withGroupName(groupName)
    }

    @JvmStatic
    private fun createRunnableTask(taskName: String, groupName: String,runnable:Runnable): Task<*> {
        return Task.newTask(runnable)
            .withTaskName(taskName)
            .withGroupName(groupName)
    }

    @JvmStatic
    fun runTaskInDefaultGroup(taskName: String, taskCallback: TaskCallback<*>): Task<*> {
        // Uses the literal group "dg", so cancelGroup("dg") also reaches tasks started here.
        return runTask(taskName, "dg", taskCallback)
    }


}

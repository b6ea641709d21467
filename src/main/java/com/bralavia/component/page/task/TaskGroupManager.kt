/*
 * Implements TaskRunner on top of the shared TaskScheduler. Every task it creates carries this
 * manager's group name and a caller tag taken from the stack trace. runTask, runTaskSilently and
 * runOnWorker build a task, choose serial or parallel execution and post it. The remaining methods
 * cancel tasks or groups, shift a group's priority, or post a finish for a task.
 */
package com.bralavia.component.page.task

import com.miretor.btl.page.TaskRunner
import com.miretor.stl.task.BaseTask
import com.miretor.stl.task.Task
import com.miretor.stl.task.TaskCallback
import com.miretor.stl.task.TaskScheduler
import com.miretor.stl.util.CallerTags

class TaskGroupManager(groupName: String) : TaskRunner {

    /**
     * Shared scheduler instance, so every manager posts to and cancels on the same one.
     */
    private val scheduler = TaskScheduler.instance
    private val groupName = groupName

    override fun getTag(): String {
        // Frame index 5 is counted from the current stack. Adding or removing a call level between
        // a public run method and getTag changes which frame becomes the task name.
        return CallerTags.callerTag(Thread.currentThread().stackTrace, 5)
    }

    override fun setTitle(groupName: String) {
        // The parameter shadows the field, so this and the priority methods below act on the named
        // group, which may differ from this manager's own group.
        scheduler.cancelGroup(groupName = groupName)
    }

    override fun setTitleAndMessage(taskName: String, groupName: String) {
        scheduler.cancelTask(groupName, taskName)
    }

    override fun setHint(groupName: String) {
        scheduler.decreaseGroupPriority(groupName = groupName)
    }

    override fun setLabel(groupName: String) {
        scheduler.increaseGroupPriority(groupName = groupName)
    }

    override fun setPendingTask(taskInstance: Task<*>) {
        // Smart cast that throws ClassCastException for any Task that is not a BaseTask, before
        // the scheduler sees it.
        taskInstance as BaseTask<*>
        scheduler.postFinish(taskInstance)
    }

    override fun runTask(taskCallback: TaskCallback<*>): Task<*> {
        return createCallbackTask(callback = taskCallback)
            .also {
                // Serial execution is on only for runTask; runTaskSilently and runOnWorker post
                // with it off.
                it.withSerialExecute(serialExecute = true)
                scheduler.postTask(task = it as BaseTask<*>)
            }
    }

    override fun runTaskSilently(taskCallback: TaskCallback<*>): Task<*> {
        return createCallbackTask(callback = taskCallback)
            .also {
                it.withSerialExecute(serialExecute = false)
                scheduler.postTask(task = it as BaseTask<*>)
            }
    }

    override fun runOnWorker(runnable: Runnable): Task<*> {
        return createRunnableTask(runnable = runnable)
            .also {
                it.withSerialExecute(serialExecute = false)
                scheduler.postTask(task = it as BaseTask<*>)
            }
    }

    private fun <T> createCallbackTask(callback: TaskCallback<T>): Task<*> {
        return Task.newTask(taskCallback = callback)
            .withTaskName(taskName = getTag())
            .withGroupName(groupName = groupName)
    }

    private fun createRunnableTask(runnable: Runnable): Task<*> {
        return Task.newTask(runnable = runnable)
            .withTaskName(taskName = getTag())
            .withGroupName(groupName = groupName)
    }
}

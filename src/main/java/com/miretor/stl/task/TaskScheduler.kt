/*
 * Schedules BaseTask instances on a priority thread pool and keeps all group bookkeeping on one
 * HandlerThread. Callers post submit, finish and group-command messages, and MessageHandler runs
 * submitTask, finishTask or TaskGroups.applyGroupCommand for them one at a time, in message order.
 * Pool callbacks in RejectHandler mark each task as running and then as executed, and post a
 * finish message. Handling that message stops the task, removes it from its group and tries to
 * start one waiting task. A task that cannot start when it is submitted stays in its group with
 * status 1 until a later finish picks it up.
 */
package com.miretor.stl.task

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.miretor.stl.logger.Logger
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit

class TaskScheduler private constructor() {
    private val cpuCount = Runtime.getRuntime().availableProcessors()
    private val corePoolSize: Int
    private val maxPoolSize: Int
    private val queueCapacity: Int
    private val keepAliveSeconds: Int
    private val handler: Handler
    private val executor: PriorityThreadPool
    private val groups: TaskGroups

    init {
        // Example with 4 processors: 9 core threads, 65 maximum threads and a queue limit of 10.
        corePoolSize = cpuCount * 2 + 1
        maxPoolSize = cpuCount * 16 + 1
        queueCapacity = corePoolSize + 1
        keepAliveSeconds = 1
        val handlerThread = HandlerThread("task-handler-thread")
        handlerThread.start()
        handler = Handler(handlerThread.looper, MessageHandler())
        // PriorityBlockingQueue has no bound of its own, and queueCapacity is only its initial
        // capacity. The limit applies only where canRun checks the queue size before runTask.
        val queue = PriorityBlockingQueue<Runnable>(queueCapacity)
        executor = PriorityThreadPool(
            corePoolSize, maxPoolSize,
            keepAliveSeconds.toLong(), TimeUnit.SECONDS,
            queue, 10,
            RejectHandler()
        )
        // TaskGroups gets this same queue so that resubmitTask can remove waiting tasks from it.
        groups = TaskGroups(this, queue)
    }

    /**
     * Returns at once; submitTask handles the task later on the handler thread.
     */
    fun postTask(task: BaseTask<*>) {
        handler.sendMessage(handler.obtainMessage(MSG_SUBMIT, task))
    }

    private fun submitTask(task: BaseTask<*>) {
        Logger.getInstance().debug("before submit task(taskName=%s, groupName=%s\uff09", task.taskName, task.groupName)
        task.markQueued()
        // tasks of the "at" group skip the duplicate and ordering checks
        if ("at" == task.groupName) {
            runTask(task)
            groups.addTask(task)
            return
        }

        var existing = groups.findTask(task)
        if (existing != null) {
            // retries decides how a duplicate is treated, where findTask looks for an equal task
            // within the same group. With 0 the new task is dropped. With 1 the old task is
            // cancelled and removed, and the new one is then submitted. With 2 the current time in
            // milliseconds is appended to the new task's name, and it is submitted as well. Any
            // other value lets the new task be added beside the existing one.
            when (task.retries) {
                0 -> {
                    Logger.getInstance().warn("discard repeat(new submit) task\uff08taskName=%s, groupName=%s\uff09", task.taskName, task.groupName)
                    return
                }
                1 -> {
                    stopTask(existing!!)
                    Logger.getInstance().warn("stop old submit task(taskName=%s, groupName=%s\uff09", task.taskName, task.groupName)
                }
                2 -> {
                    task.taskName = task.taskName + "_" + System.currentTimeMillis()
                    Logger.getInstance().warn("force submit task(taskName=%s, groupName=%s\uff09", task.taskName, task.groupName)
                }
            }
        }

        // The task joins its group before canRun is checked, so a task that has to wait can still
        // be found later by startNextPending.
        groups.addTask(task)

        if (canRun(task)) {
            Logger.getInstance().debug("task(taskName=%s, groupName=%s\uff09 can submit", task.taskName, task.groupName)
            runTask(task)
        } else {
            Logger.getInstance().debug("task(taskName=%s, groupName=%s\uff09 must wait to submit", task.taskName, task.groupName)
            // Status 1 marks the task as waiting; it stays in its group until startNextPending
            // selects it.
            task.status = 1
        }
    }

    /**
     * Serves both explicit cancellation and tasks that have finished running. A finished task that
     * was not cancelled still gets cancel(true) and status 5 before it leaves its group.
     */
    private fun stopTask(task: BaseTask<*>) {
        if (!task.isCancelled) {
            task.cancel(true)
            task.status = 5
        }
        removeFromGroups(task)
    }

    /**
     * Status 2 is set before submission, so canRun sees the task as queued even before a worker
     * picks it up.
     */
    fun runTask(task: BaseTask<*>) {
        task.status = 2
        executor.submit(task)
    }

    /**
     * Example: with queueCapacity 10 and ten entries already queued, every task has to wait.
     * Otherwise a non-serial task may run, and a serial task may run only if no task in its group
     * is queued (2) or running (3). The group must exist in the map, which holds because callers
     * add the task to its group first.
     */
    private fun canRun(task: BaseTask<*>): Boolean {
        if (executor.getQueue().size >= queueCapacity) {
            return false
        }
        if (!task.isSerialExecute) {
            return true
        }
        var groupTasks: MutableList<BaseTask<*>>? = groups.groups[task.groupName]
        if (groupTasks!!.isEmpty()) {
            return true
        }
        for (item in groupTasks) {
            // another task of the group is running (3) or queued in the pool (2)
            if (item.status == 3 || item.status == 2) {
                Logger.getInstance().error("task(taskName=%s, groupName=%s\uff09 need wait,has other task in status:%s", task.taskName, task.groupName, item.status)
                return false
            }
        }
        return true
    }

    private fun removeFromGroups(task: BaseTask<*>) {
        groups.removeTask(task)
    }

    /**
     * Only the first waiting task in one randomly chosen group is tried. The method returns after
     * that task whether it could start or not, so each finish starts at most one waiting task.
     */
    private fun startNextPending() {
        val list = groups.pickRandomGroup()
        if (list == null) {
            return
        }
        for (item in list) {
            if (item.status == 1) {
                if (canRun(item)) {
                    runTask(item)
                }
                return
            }
        }
    }

    /**
     * Runs on the handler thread for every task that has executed and for each task cancelled
     * through a group command.
     */
    private fun finishTask(task: BaseTask<*>) {
        stopTask(task)
        startNextPending()
    }

    /**
     * The command travels in arg1 and the names in obj; MessageHandler tells the two forms apart
     * by the length of the array.
     */
    fun postGroupCommand(command: Int, groupName: String, taskName: String?) {
        // without a task name only the group is sent, so the command applies to the whole group
        val data = if (taskName == null) arrayOf(groupName) else arrayOf(groupName, taskName)
        handler.sendMessage(handler.obtainMessage(MSG_GROUP, command, 0, data))
    }

    fun cancelGroup(groupName: String) = postGroupCommand(2, groupName, null)

    fun decreaseGroupPriority(groupName: String) = postGroupCommand(1, groupName, null)

    fun increaseGroupPriority(groupName: String) = postGroupCommand(0, groupName, null)

    fun cancelTask(groupName: String, taskName: String) = postGroupCommand(2, groupName, taskName)

    fun postFinish(task: BaseTask<*>) {
        handler.sendMessage(handler.obtainMessage(MSG_FINISH, task))
    }

    /**
     * Both callbacks run on pool worker threads around each task's execution. The runnable is cast
     * to BaseTask, so only BaseTask instances may be put into the executor.
     */
    private inner class RejectHandler : PriorityThreadPool.TaskInterceptor {
        override fun onBeforeExecute(runnable: Runnable) {
            val task = runnable as BaseTask<*>
            task.status = 3
        }

        /**
         * Status 4 marks execution as over whether or not ex is set, and the finish message hands
         * cleanup to the handler thread.
         */
        override fun onAfterExecute(runnable: Runnable, ex: Throwable?) {
            (runnable as BaseTask<*>).status = 4
            handler.sendMessage(handler.obtainMessage(MSG_FINISH, runnable))
        }
    }

    private inner class MessageHandler : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_SUBMIT) {
                submitTask(msg.obj as BaseTask<*>)
            } else if (msg.what == MSG_FINISH) {
                finishTask(msg.obj as BaseTask<*>)
            } else if (msg.what == MSG_GROUP) {
                val data = msg.obj as Array<String>
                var groupName: String? = null
                var taskName: String? = null
                // An array of any other length leaves groupName null, and the command is dropped.
                if (data.size == 1) {
                    groupName = data[0]
                } else if (data.size == 2) {
                    groupName = data[0]
                    taskName = data[1]
                }
                if (groupName != null) {
                    groups.applyGroupCommand(msg.arg1, groupName, taskName)
                }
            }
            return true
        }
    }

    companion object InstanceHolder {
        private const val MSG_SUBMIT = 0
        private const val MSG_FINISH = 1
        private const val MSG_GROUP = 2

        private var cachedInstance: TaskScheduler? = null

        /**
         * Double-checked creation: the first check skips the class lock once the instance exists,
         * and the second check inside the lock stops two threads that both saw null from each
         * building a scheduler with its own handler thread and pool.
         */
        @JvmStatic
        val instance: TaskScheduler
            get() {
                if (cachedInstance == null) {
                    synchronized(TaskScheduler::class.java) {
                        if (cachedInstance == null) {
                            cachedInstance = TaskScheduler()
                        }
                    }
                }
                return cachedInstance!!
            }
    }
}

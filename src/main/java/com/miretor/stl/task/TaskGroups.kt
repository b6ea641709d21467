/*
 * Keeps the scheduler's tasks in lists keyed by group name, and adds, finds and removes tasks
 * there, picks a random non-empty group, and applies cancel or priority commands. Each list is a
 * CopyOnWriteArrayList inside a ConcurrentHashMap, and a list is dropped from the map once its
 * last task is removed. A priority change pulls a task out of the shared work queue and hands it
 * back to TaskScheduler.runTask, so the queue passed in must be the one the executor takes its
 * work from.
 */
package com.miretor.stl.task

import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class TaskGroups(
    private val scheduler: TaskScheduler,
    private val workQueue: BlockingQueue<Runnable>
) {
    val groups: MutableMap<String, MutableList<BaseTask<*>>> = ConcurrentHashMap()

    /**
     * Draws target uniformly from 0 until groups.size and walks the values once, also remembering
     * the first non-empty list; the loop stops as soon as both are known. Example: with three
     * groups, a random value of 0.7 gives target 2, so the third list is returned unless it is
     * empty, in which case the first non-empty one is. Returns null for an empty map or when every
     * list is empty.
     */
    fun pickRandomGroup(): MutableList<BaseTask<*>>? {
        if (groups.isEmpty()) {
            return null
        }
        var defaultList: MutableList<BaseTask<*>>? = null
        var selected: MutableList<BaseTask<*>>? = null
        val target = (Math.random() * groups.size).toInt()
        var idx = 0
        for (list in groups.values) {
            if (defaultList == null && list.isNotEmpty()) {
                defaultList = list
                if (selected != null) {
                    break
                }
            }
            if (idx++ == target) {
                selected = list
                if (defaultList != null) {
                    break
                }
            }
        }
        return if (selected.isNullOrEmpty()) defaultList else selected
    }

    fun addTask(task: BaseTask<*>) {
        getOrCreateGroup(task.groupName).add(task)
    }

    /**
     * Lists are created on first use of a group name, and the returned list is the live one stored
     * in the map.
     */
    fun getOrCreateGroup(groupName: String): MutableList<BaseTask<*>> {
        val group = groups[groupName]
        if (group != null) {
            return group
        }
        val list = CopyOnWriteArrayList<BaseTask<*>>()
        groups[groupName] = list
        return list
    }

    fun findTask(task: BaseTask<*>): BaseTask<*>? {
        val list = groups[task.groupName]
        if (list.isNullOrEmpty()) {
            return null
        }
        for (item in list) {
            if (item == task) {
                return item
            }
        }
        return null
    }

    /**
     * Dropping a group once it is empty keeps it out of the map, where pickRandomGroup would
     * otherwise still count it.
     */
    fun removeTask(task: BaseTask<*>) {
        val list = groups[task.groupName]
        if (!list.isNullOrEmpty()) {
            list.remove(task)
            if (list.isEmpty()) {
                groups.remove(task.groupName)
            }
        }
    }

    /**
     * Only a task that no worker has taken yet can be moved, because remove succeeds only while it
     * still sits in the work queue. On success the new priority is set before runTask puts it
     * back, since an element's place in a PriorityBlockingQueue is fixed when it is inserted.
     */
    fun resubmitTask(task: BaseTask<*>, priority: Int) {
        if (workQueue.isEmpty()) {
            return
        }
        // only tasks still waiting in the pool's queue are resubmitted
        if (task.status != 2) {
            return
        }
        if (workQueue.remove(task)) {
            task.priority = priority
            scheduler.runTask(task)
        }
    }

    /**
     * command is 2, 1 or 0 as sent by TaskScheduler.postGroupCommand, and other values do nothing.
     * A null taskName matches every task in the group. Iteration runs over a snapshot of the
     * copy-on-write list. Cancelling only posts finish messages, so those tasks leave the group
     * later, when the scheduler's handler processes the messages.
     */
    fun applyGroupCommand(command: Int, groupName: String, taskName: String?) {
        val list = groups[groupName]
        if (list.isNullOrEmpty()) {
            return
        }
        when (command) {
            // cancel
            2 -> {
                for (t in list) {
                    if (taskName == null || taskName == t.taskName) {
                        scheduler.postFinish(t)
                    }
                }
            }
            // priority - 1
            1 -> {
                for (t in list) {
                    if (taskName == null || taskName == t.taskName) {
                        resubmitTask(t, t.priority - 1)
                    }
                }
            }
            // priority + 1, unless it is already the highest
            0 -> {
                for (t in list) {
                    if (taskName == null || taskName == t.taskName) {
                        // A task already at or above TaskInfo.PRIORITY_HIGH is skipped, so
                        // repeated increases never raise it past that value.
                        if (t.priority >= TaskInfo.PRIORITY_HIGH) {
                            continue
                        }
                        resubmitTask(t, t.priority + 1)
                    }
                }
            }
        }
    }
}

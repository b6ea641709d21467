package com.miretor.stl.task

interface TaskInfo : TaskConstants, Submittable {

    /**
     * task name, used to identify tasks
     */
    val taskName: String

    /**
     * is task should execute iff exist task, could work with getGroupName
     */
    val isSerialExecute: Boolean

    /**
     * cound of executed iff exception occurs
     */
    val retries: Int

    /**
     * Priority levels for Prioritized.priority. Higher numbers sort first in BaseTask.compareTo.
     */
    companion object DEFAULTS3 {
        const val DEFAULT_TASK_NAME = "at"

        const val PRIORITY_LOW = 0

        const val PRIORITY_NORMAL = 1

        const val PRIORITY_HIGH = 2

    }
}

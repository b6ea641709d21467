package com.miretor.stl.task

interface TaskConstants {
    /**
     * task group name, used to identify task groups
     */
    val groupName: String

    /**
     * Tasks use this group name unless withGroupName sets another.
     */
    companion object DEFAULTS {
        const val DEFAULT_GROUP_NAME = "dg"
    }
}

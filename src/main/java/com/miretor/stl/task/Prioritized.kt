package com.miretor.stl.task

interface Prioritized : Comparable<Prioritized> {
    /**
     * task priority, used to compare priority
     */
    val priority: Int

    /**
     * UNIT_STEP (1) is BaseTask's default priority.
     */
    companion object DEFAULTS2 {
        const val CAPACITY_LIMIT = 256
        const val POOL_SIZE = 32
        const val UNIT_STEP = 1
    }
}

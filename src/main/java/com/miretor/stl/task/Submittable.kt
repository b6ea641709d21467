package com.miretor.stl.task

/**
 * Something that can hand itself to the scheduler, with the scheduler's bookkeeping state: 1
 * pending, 2 queued in the pool, 3 running, 4 ran, 5 stopped.
 */
interface Submittable {
    var status: Int

    fun submit()
}

/*
 * Makes NamedThreadFactory produce PriorityThread instances that share one configured priority.
 */
package com.miretor.stl.task

class PriorityThreadFactory(namePrefix: String, private val priority: Int) : NamedThreadFactory(namePrefix) {

    override fun createThread(name: String, r: Runnable): Thread {
        return PriorityThread(priority, name, r)
    }
}

/*
 * Pending events in a list where every method locks the queue; poll removes and returns the event
 * with the greatest priority, or null when empty.
 */
package com.bralavia.component.base.dialog

import android.util.Log
import java.util.LinkedList

/**
 * 优先级队列
 */
class EventQueue {
    private val queue = LinkedList<PendingEvent>()

    @Synchronized
    internal fun enqueue(event: PendingEvent?) {
        if (event == null) {
            throw NullPointerException("null cannot be enqueued")
        }
        Log.d("PendingEventQueue", "enqueue")
        queue.add(event)
    }

    @Synchronized
    fun clear() {
        queue.clear()
    }

    @Synchronized
    internal fun remove(event: PendingEvent) {
        queue.remove(event)
    }

    /**
     * The first pass finds the top priority, the second keeps the last match, so ties go to the
     * newest: with p1 < p2, [A p1, B p2, C p2] yields C, then B, then A.
     */
    @Synchronized
    fun poll(): PendingEvent? {
        var maxPriority = Priority.LOWEST

        for (pendingEvent in queue) {
            if (pendingEvent.priority.compareTo(maxPriority) > 0) {
                maxPriority = pendingEvent.priority
            }
        }

        var event: PendingEvent? = null
        for (pendingEvent in queue) {
            if (pendingEvent.priority.compareTo(maxPriority) == 0) {
                event = pendingEvent
            }
        }

        if (event != null) {
            queue.remove(event!!)
        }
        Log.d("PendingEventQueue", "poll")
        return event
    }
}

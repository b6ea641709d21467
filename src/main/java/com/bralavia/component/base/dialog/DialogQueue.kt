/*
 * Shows pending dialogs and actions one at a time on the handler's looper. enqueue stores an event
 * and posts a message only when no cycle is scheduled; handleMessage polls the top event, makes it
 * current and builds its dialog or runs its action. The next event is taken only after
 * release(current) posts another message, so every shown event must be released; an empty queue
 * clears the scheduled flag so the next enqueue restarts the cycle.
 */
package com.bralavia.component.base.dialog

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * Bound to the looper of the thread that first calls getSharedInstance, so handleMessage runs on that
 * thread.
 */
class DialogQueue private constructor() : Handler(Looper.myLooper()) {

    private val queue = EventQueue() // 事件队列
    private var current: PendingEvent? = null
    /**
     * True from the first posted message until handleMessage finds the queue empty; it stops
     * enqueue from posting a second message into a running cycle.
     */
    private var scheduled: Boolean = false

    @Synchronized
    fun enqueue(event: PendingEvent) {
        queue.enqueue(event)

        if (!scheduled) {
            scheduled = true
            sendMessage(obtainMessage())
        } else if (event.priority === Priority.ENFORCE && current != null) {
            // An ENFORCE event pre-empts a non-ENFORCE current one: its dialog is dismissed and a
            // new message polls again; the pre-empted event is not put back in the queue.
            if (current?.priority !== Priority.ENFORCE) {
                // should dismiss
                if (current is DialogEvent) {
                    (current as DialogEvent).dialog?.dismiss()
                }

                sendMessage(obtainMessage())
            }
        }
    }

    fun release(event: PendingEvent) {
        synchronized(this) {
            // Releasing anything but the current event does nothing, so a stale release cannot
            // skip the event now showing.
            if (event === current) {
                if (event is DialogEvent) {
                    if (event.dialog != null) {
                        event.dialog!!.dismiss()
                        event.dialog = null
                    }
                }

                current = null
                scheduled = true
                sendMessage(obtainMessage())
            }
        }
    }

    fun clear() {
        queue.clear()
    }

    fun remove(event: PendingEvent) {
        queue.remove(event)
    }

    override fun handleMessage(msg: Message) {
        // The second poll, under the same lock as enqueue, catches an event added after the first
        // poll that would otherwise wait with scheduled cleared.
        var pendingEvent: PendingEvent? = queue.poll()
        if (pendingEvent == null) {
            synchronized(this) {
                pendingEvent = queue.poll()
                if (pendingEvent == null) {
                    scheduled = false
                    current = null
                    return
                }
            }
        }

        current = pendingEvent

        // Any event that is not a DialogEvent is cast to ActionEvent, so another PendingEvent
        // subclass would throw here.
        if (pendingEvent is DialogEvent) {
            val dialog = (pendingEvent as DialogEvent).provider.provide(pendingEvent as DialogEvent)
            if (dialog == null) {
                release(pendingEvent!!)
            } else {
                (pendingEvent as DialogEvent).dialog = dialog
            }
        } else {
            (pendingEvent as ActionEvent).listener.handle(pendingEvent as ActionEvent)
        }
    }

    companion object {

        private var instance: DialogQueue? = null

        @JvmStatic
        fun initialize() {
            // nothing to set up; the queue is created lazily by getSharedInstance()
        }

        @JvmStatic
        fun getSharedInstance(): DialogQueue {
            if (instance == null) {
                instance = DialogQueue()
            }
            return instance!!
        }
    }
}

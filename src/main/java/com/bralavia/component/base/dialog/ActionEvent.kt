/*
 * Wraps a callback that DialogQueue runs when it polls this event; the queue keeps it current
 * until release(event) is called.
 */
package com.bralavia.component.base.dialog

class ActionEvent private constructor(priority: Priority, var listener: Listener) : PendingEvent(priority = priority) {
    interface Listener {
        fun handle(event: ActionEvent)
    }

    companion object Factory {

        @JvmStatic
        fun create(priority: Priority, listener: Listener): ActionEvent {
            return ActionEvent(priority, listener)
        }
    }
}

/*
 * Implements EventBridge over one greenrobot EventBus instance by forwarding each call unchanged
 * to the same method of the wrapped bus, adding no logic of its own.
 */
package com.miretor.stl.bus

import org.greenrobot.eventbus.EventBus

class EventBusAdapter(private val bus: EventBus) : EventBridge {

    override fun register(subscriber: Any) {
        bus.register(subscriber)
    }

    override fun unregister(subscriber: Any) {
        bus.unregister(subscriber)
    }

    override fun isRegistered(subscriber: Any): Boolean {
        return bus.isRegistered(subscriber)
    }

    override fun post(event: Any) {
        bus.post(event)
    }

    override fun postSticky(event: Any) {
        bus.postSticky(event)
    }

    override fun cancelEventDelivery(event: Any) {
        bus.cancelEventDelivery(event)
    }
}

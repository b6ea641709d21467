/*
 * Static entry point to one shared EventBridge: every method fetches the bridge lazily and
 * delegates to it, so callers never hold a bus instance. The bridge is built around
 * EventBus.getDefault() on first use and reused afterwards. postAction wraps a string action, with
 * optional params, in an ActionEvent before posting, so subscribers to ActionEvent receive it.
 */
package com.miretor.stl.bus

import com.miretor.stl.bus.event.ActionEvent
import org.greenrobot.eventbus.EventBus

object EventBuses {

    /**
     * Null until the first getBridge call; from then on it holds the same EventBusAdapter for
     * every later call.
     */
    private var bridge: EventBridge? = null

    private fun getBridge(): EventBridge {
        if (bridge == null) {
            val bus = EventBus.getDefault();
            bridge = EventBusAdapter(bus)
        }
        return bridge!!
    }

    /**
     * 向消息总线注册消息订阅者
     */
    @JvmStatic
    fun register(subscriber: Any) {
        getBridge().register(subscriber)
    }

    /**
     * 从消息总线反注册消息订阅者
     */
    @JvmStatic
    fun unregister(subscriber: Any) {
        getBridge().unregister(subscriber)
    }

    /**
     * 是否注册过
     */
    @JvmStatic
    fun isRegistered(subscriber: Any): Boolean {
        return getBridge().isRegistered(subscriber);
    }

    /**
     * 使用默认的EventBridge向消息总线发送消息
     */
    @JvmStatic
    fun post(event: Any) {
        getBridge().post(event)
    }

    /**
     * 使用默认的EventBridge发射ActionEvent事件
     */
    @JvmStatic
    fun postAction(action: String) {
        getBridge().post(ActionEvent(action))
    }

    /**
     * 使用默认的EventBridge发射带参数的ActionEvent事件
     */
    @JvmStatic
    fun postAction(action: String, params: Any) {
        getBridge().post(ActionEvent(action, params))
    }
    /**
     * 发送粘性事件
     */
    @JvmStatic
    fun postSticky(event: Any) {
        getBridge().postSticky(event)
    }

    /**
     * 取消事件继续传递
     */
    @JvmStatic
    fun cancelEventDelivery(event: Any) {
        getBridge().cancelEventDelivery(event)
    }

}

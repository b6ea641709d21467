/*
 * Abstracts a message bus: subscribers register and unregister, and events are posted normally,
 * posted sticky, or stopped from further delivery.
 */
package com.miretor.stl.bus

interface EventBridge {
    /**
     * 向消息总线注册消息订阅者
     */
    fun register(subscriber: Any)

    /**
     * 从消息总线反注册消息订阅者
     */
    fun unregister(subscriber: Any)

    /**
     * 是否注册过
     */
    fun isRegistered(subscriber: Any): Boolean

    /**
     * 向消息总线发送消息
     */
    fun post(event: Any)

    /**
     * 发送粘性事件
     */
    fun postSticky(event: Any)

    /**
     * 取消事件继续传递
     */
    fun cancelEventDelivery(event: Any)

}

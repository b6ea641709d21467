package com.bralavia.component.customer

import android.content.Context
import com.bralavia.component.util.ToastUtil

/**
 * Stand-in for the customer-service chat: the app has no chat service to link, so a chat session
 * is only kept as state (opened from the route, closed on sign-out) and the user is told the chat
 * is not available.
 */
object CustomerHelper {

    private var initialized = false

    /** True from opening a chat until sign-out. */
    @JvmStatic
    var isChatting = false
        private set

    @JvmStatic
    fun init(context: Context) {
        initialized = true
    }

    /** Opens the chat; false when the helper was not set up at start. */
    @JvmStatic
    fun openChat(context: Context): Boolean {
        if (!initialized) return false
        isChatting = true
        ToastUtil.show("在线客服暂不可用")
        return true
    }

    /** Leaves the chat, on sign-out. */
    @JvmStatic
    fun exitChat(context: Context) {
        isChatting = false
    }
}

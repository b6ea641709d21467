package com.bralavia.component.umeng.push.client

import android.content.Context

/**
 * The app's push settings and its handling of push messages, handed to AppConfig.
 */
interface PushConfig {
    fun getDeviceToken(): String?
    val appKey: String?
    val appSecret: String?
    val messageSecret: String?
    val channel: String?
    val userId: String?
    val pushPackageName: String?
    val xiaomiAppId: String?
    val xiaomiAppKey: String?
    val meizuAppId: String?
    val meizuAppKey: String?
    val oppoAppKey: String?
    val oppoAppSecret: String?

    /** Handles a notification click or a silent message (the message as JSON). */
    fun register(context: Context, value: String?)

    fun setPushToken(pushToken: String)
}

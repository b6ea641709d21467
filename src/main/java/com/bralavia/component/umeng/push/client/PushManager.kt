/*
 * Wraps a push configuration taken from AppConfig once, when the singleton is first built, and
 * exposes its keys, secrets, channel, user id and vendor ids as nullable properties. register and
 * setPushToken pass calls on only when that configuration exists, and otherwise do nothing. Alias
 * changes go straight to the PushHelper singleton. Use getInstance, since only it loads the
 * configuration.
 */
package com.bralavia.component.umeng.push.client

import android.content.Context
import com.miretor.stl.util.StringUtil
import com.bralavia.component.base.config.AppConfig
import com.bralavia.component.umeng.push.PushHelper
import com.bralavia.component.util.AppContext

class PushManager {

    /**
     * Stays null if AppConfig has no push configuration, and then every getter here except
     * pushPackageName returns null.
     */
    private var client: PushConfig? = null

    val deviceToken: String?
        get() = this.client?.getDeviceToken()

    val appKey: String?
        get() = this.client?.appKey

    val appSecret: String?
        get() = this.client?.appSecret

    val messageSecret: String?
        get() = this.client?.messageSecret

    val channel: String?
        get() = this.client?.channel

    val userId: String?
        get() = this.client?.userId

    // 未配置推送包名时使用应用自身的包名
    val pushPackageName: String
        get() {
            // Read into a local because a mutable property cannot be smart-cast.
            val client = this.client
            return if (client != null && !StringUtil.isEmpty(client.pushPackageName)) {
                client.pushPackageName!!
            } else AppContext.getApplication().packageName
        }

    fun register(context: Context, value: String?) {
        if (this.client != null) {
            this.client!!.register(context, value)
        }
    }

    fun setPushToken(pushToken: String) {
        if (this.client != null) {
            this.client!!.setPushToken(pushToken)
        }
    }

    /**
     * Works whether or not a configuration was loaded.
     */
    fun addAlias(alia: String, type: String) {
        PushHelper.getInstance().setAlias(alia, type)
    }

    fun removeAlias(alia: String, type: String) {
        PushHelper.getInstance().deleteAlias(alia, type)
    }

    val xiaomiAppId: String?
        get() = this.client?.xiaomiAppId

    val xiaomiAppKey: String?
        get() = this.client?.xiaomiAppKey

    val meizuAppId: String?
        get() = this.client?.meizuAppId

    val meizuAppKey: String?
        get() = this.client?.meizuAppKey

    val oppoAppKey: String?
        get() = this.client?.oppoAppKey

    val oppoAppSecret: String?
        get() = this.client?.oppoAppSecret

    private fun loadClient() {
        client = AppConfig.instance.pushConfig
    }

    companion object PushDispatcher {

        @Volatile
        private var instance: PushManager? = null

        @JvmStatic
        fun getInstance(): PushManager {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the inner check stops two threads from each building a manager.
            if (instance == null) {
                synchronized(PushManager::class.java) {
                    if (instance == null) {
                        val manager = PushManager()
                        // The configuration is loaded before the instance is published, so no
                        // thread sees an instance without it.
                        manager.loadClient()
                        instance = manager
                    }
                }
            }
            return instance!!
        }
    }

}

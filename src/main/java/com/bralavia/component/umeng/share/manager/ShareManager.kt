/*
 * Singleton facade that forwards channel lookup, configuration and share requests to a
 * ShareDelegate taken from AppConfig when get() first creates the instance. Without a delegate,
 * config is null, channels is an empty map and share does nothing.
 */
package com.bralavia.component.umeng.share.manager

import androidx.fragment.app.FragmentActivity
import com.bralavia.component.base.config.AppConfig
import com.bralavia.component.umeng.share.ShareParams2
import com.bralavia.component.umeng.share.callback.ShareListener
import com.bralavia.component.umeng.share.model.ActivityShareAction
import com.bralavia.component.umeng.share.model.ShareConfig
import com.bralavia.component.umeng.share.model.ShareConfig2

class ShareManager {

    /**
     * Set once by loadDelegate inside get() and never replaced afterwards.
     */
    private var delegate: ShareDelegate? = null

    // 由 delegate 提供，delegate 通过 loadDelegate 从 AppConfig 加载
    val config: ShareConfig2?
        get() = this.delegate?.getConfig()

    // 没有 delegate 或 delegate 未提供渠道时返回空 Map
    val channels: Map<String, ShareParams2>?
        get() = if (this.delegate != null && this.delegate!!.getChannels() != null) {
            this.delegate!!.getChannels()
        } else {
            HashMap()
        }

    fun share(activity: FragmentActivity?, shareAction: ActivityShareAction, shareChannel: ShareParams2, shareModel: ShareConfig, listener: ShareListener?) {
        if (this.delegate != null) {
            this.delegate!!.share(activity, shareAction, shareChannel, shareModel, listener)
        }
    }

    private fun loadDelegate() {
        delegate = AppConfig.instance.shareConfig
    }

    companion object ShareManagerProvider {

        @Volatile
        private var instance: ShareManager? = null

        @JvmStatic
        fun get(): ShareManager {
            // Double-checked locking: the volatile read avoids the lock after creation, and the
            // inner check keeps a single instance.
            if (instance == null) {
                synchronized(ShareManager::class.java) {
                    if (instance == null) {
                        val manager = ShareManager()
                        // The delegate is set before the instance is published, so other threads
                        // never see a manager whose delegate has not been loaded.
                        manager.loadDelegate()
                        instance = manager
                    }
                }
            }
            return instance!!
        }
    }

}

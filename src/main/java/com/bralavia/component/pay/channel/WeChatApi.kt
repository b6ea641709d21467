/*
 * Holds one process-wide WeChat SDK handle, created on first use with the app id from the share
 * configuration, and answers the install and version checks that payment needs. The id is read
 * once, when the companion initializes. If it is empty, only a debug line is logged and the handle
 * is still created and registered.
 */
package com.bralavia.component.pay.channel

import android.content.Intent
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.StringUtil
import com.bralavia.component.umeng.share.manager.ShareManager
import com.bralavia.component.util.AppContext
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付api
 */
class WeChatApi {

    var api: IWXAPI? = null
        private set

    val appId: String?
        get() = wxAppId

    private constructor() {
        if (StringUtil.isEmpty(wxAppId)) {
            LogUtil.debug("未设置微信支付的key")
        }
        if (api == null) {
            api = WXAPIFactory.createWXAPI(AppContext.getContext(), wxAppId, false)
        }
        // Registration happens in the constructor, so it runs once per process, right after the
        // handle is created.
        api!!.registerApp(wxAppId)
    }


    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler) {
        api!!.handleIntent(intent, handler)
    }


    fun isWxAppInstalled(): Boolean {
        // Both checks return false while api is null.
        return api != null && api!!.isWXAppInstalled
    }

    fun isPaySupported(): Boolean {
        // 支付所需的最低微信版本
        return api != null && api!!.wxAppSupportAPI >= 570425345
    }

    companion object {
        private var instance: WeChatApi? = null
        private val wxAppId = ShareManager.get().config?.wechatAppId

        @JvmStatic
        val shared: WeChatApi
            get() {
                // The instance is created on first access, inside a lock on the class.
                if (instance == null) {
                    synchronized(WeChatApi::class.java) {
                        if (instance == null) {
                            instance = WeChatApi()
                        }
                    }
                }
                return instance!!
            }
    }

}

package com.bralavia.ghs.config.impl

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.eastwood.common.mis.MisService
import com.miretor.stl.util.json.JsonUtil
import com.bralavia.component.umeng.push.client.PushConfig
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.guide.launch.SplashLauncher

/**
 * The app's push settings: the keys stay with the push SDK's own meta-data (none here), the user is
 * UserHelper's, and a clicked or silent message opens the route in its extra "url" through the splash.
 */
class AppPushConfig : PushConfig {
    private var pushToken: String? = null

    override fun getDeviceToken(): String? = pushToken

    override val appKey: String? = null
    override val appSecret: String? = null
    override val messageSecret: String? = null
    override val channel: String? = null
    override val userId: String?
        get() = UserHelper.getInstance().userId
    override val pushPackageName: String? = null
    override val xiaomiAppId: String? = null
    override val xiaomiAppKey: String? = null
    override val meizuAppId: String? = null
    override val meizuAppKey: String? = null
    override val oppoAppKey: String? = null
    override val oppoAppSecret: String? = null

    override fun register(context: Context, value: String?) {
        val message = JsonUtil.fromJson(value, JSONObject::class.java) ?: return
        val url = message.getJSONObject("extra")?.getString("url")
        context.startActivity(MisService.getService(SplashLauncher::class.java).createSplashIntent(context, url))
    }

    override fun setPushToken(pushToken: String) {
        this.pushToken = pushToken
    }
}

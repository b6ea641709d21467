/*
 * Registers the app with each phone maker's push channel whose credentials are configured.
 * PushHelper is initialized first. Xiaomi, Meizu and OPPO values come from the PushDispatcher
 * singleton, while Huawei and vivo are checked through manifest metadata via UmengMetaData.
 * Vendors are tried in a fixed order, and each is skipped when its values are empty.
 */
package com.bralavia.component.umeng.push

import android.content.pm.PackageManager
import com.miretor.stl.util.StringUtil
import com.bralavia.component.umeng.UmengMetaData
import com.bralavia.component.umeng.push.client.PushManager
import com.bralavia.component.util.AppContext
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.mezu.MeizuRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

class PushRegistrar {

    /**
     * 注册厂家推送
     */
    fun registerAll() {
        try {
            // This runs before any vendor registration is attempted.
            PushHelper.getInstance().init()
            val xmAppId = PushManager.PushDispatcher.getInstance().xiaomiAppId
            val xmAppKey = PushManager.PushDispatcher.getInstance().xiaomiAppKey
            val mzAppId = PushManager.PushDispatcher.getInstance().meizuAppId
            val mzAppKey = PushManager.PushDispatcher.getInstance().meizuAppKey
            val oppoAppKey = PushManager.PushDispatcher.getInstance().oppoAppKey
            val oppoAppSecret = PushManager.PushDispatcher.getInstance().oppoAppSecret

            // Both id and key must be non-empty; if either is missing, this vendor is skipped
            // without notice.
            if (StringUtil.isNotEmpty(xmAppId) && StringUtil.isNotEmpty(xmAppKey)) {
                MiPushRegistar.register(AppContext.getApplication(), xmAppId, xmAppKey)
            }

            if (StringUtil.isNotEmpty(mzAppId) && StringUtil.isNotEmpty(mzAppKey)) {
                MeizuRegister.register(AppContext.getApplication(), mzAppId, mzAppKey)
            }

            // 注册华为
            if (StringUtil.isNotEmpty(UmengMetaData.getMetaValue("com.huawei.hms.client.appid"))) {
                // Only the presence of the Huawei app id metadata is checked; the register call
                // takes just the application.
                HuaWeiRegister.register(AppContext.getApplication())
            }

            if (StringUtil.isNotEmpty(oppoAppKey) && StringUtil.isNotEmpty(oppoAppSecret)) {
                OppoRegister.register(AppContext.getApplication(), oppoAppKey, oppoAppSecret)
            }

            val vivoApiKey = UmengMetaData.getMetaValue("com.vivo.push.api_key")
            val vivoAppId = UmengMetaData.getMetaValue("com.vivo.push.app_id")

            if (StringUtil.isNotEmpty(vivoApiKey) && StringUtil.isNotEmpty(vivoAppId)) {
                // vivo needs both metadata values present, yet the call itself passes only the
                // application.
                VivoRegister.register(AppContext.getApplication())
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A NameNotFoundException ends the whole method here, so vendors after the failing
            // step are not registered; other exceptions propagate.
            e.printStackTrace()
        }
    }
}

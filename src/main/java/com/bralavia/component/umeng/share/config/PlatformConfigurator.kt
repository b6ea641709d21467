/*
 * Registers app credentials for WeChat, QQ and Sina Weibo with Umeng's PlatformConfig, reading
 * them from the config held by ShareManager. A platform is registered only when both its id or key
 * and its secret are non-empty; otherwise it is skipped without a log.
 */
package com.bralavia.component.umeng.share.config

import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.StringUtil
import com.bralavia.component.umeng.share.manager.ShareManager
import com.umeng.socialize.PlatformConfig

class PlatformConfigurator {

    fun configurePlatforms(){
        val platformConfig = ShareManager.get().config
        // With no config set, an error is logged and no platform is registered.
        if(platformConfig == null){
            LogUtil.error("未设置各分享平台 appKey")
            return
        }
        //微信
        if(StringUtil.isNotEmpty(platformConfig.wechatAppId) && StringUtil.isNotEmpty(platformConfig.wechatAppSecret)) {
            PlatformConfig.setWeixin(platformConfig.wechatAppId, platformConfig.wechatAppSecret)
        }
        //QQ
        if(StringUtil.isNotEmpty(platformConfig.qqAppId) && StringUtil.isNotEmpty(platformConfig.qqAppKey)) {
            PlatformConfig.setQQZone(platformConfig.qqAppId,platformConfig.qqAppKey)
        }
        //新浪
        if(StringUtil.isNotEmpty(platformConfig.sinaAppKey) && StringUtil.isNotEmpty(platformConfig.sinaAppSecret)) {
            // The redirect URL is passed as it is, without the emptiness check applied to the key
            // and secret.
            PlatformConfig.setSinaWeibo(platformConfig.sinaAppKey,platformConfig.sinaAppSecret,platformConfig.sinaRedirectUrl)
        }
    }
}

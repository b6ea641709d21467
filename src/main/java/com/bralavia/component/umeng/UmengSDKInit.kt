/*
 * Starts the Umeng SDK only when both the app key and message secret are present in manifest
 * meta-data; otherwise it logs and stops. After UMConfigure.init, it runs common setup, push
 * registration and share platform configuration in that order, so none of these run when either
 * value is missing.
 */
package com.bralavia.component.umeng

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.StringUtil
import com.bralavia.component.umeng.buried.UmengCommonInit
import com.bralavia.component.umeng.push.PushRegistrar
import com.bralavia.component.umeng.share.config.PlatformConfigurator
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.ChannelHelper
import com.umeng.commonsdk.UMConfigure

@AutoBowArrow(target = "init_umeng_sdk")
class UmengSDKInit : IAutoBowArrow {
     override fun shoot() {
        // Either value being empty skips every step below, including push and sharing setup.
        if (StringUtil.isEmpty(UmengMetaData.getAppKey()) || StringUtil.isEmpty(UmengMetaData.getMessageSecret())) {
            LogUtil.error("未设置友盟appKey")
            return
        }
        // Key and secret are looked up again here, each through a new manifest read, along with
        // the channel name and the phone device type.
        UMConfigure.init(AppContext.getContext(), UmengMetaData.getAppKey(), ChannelHelper.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, UmengMetaData.getMessageSecret())
        val commonInit = UmengCommonInit()
        commonInit.init()
        val push = PushRegistrar()
        push.registerAll()
        val platformConf = PlatformConfigurator()
        platformConf.configurePlatforms()
    }

}

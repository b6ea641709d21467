/*
 * Initializes push in the process targeted as on_channel_process, but only when both the Umeng app
 * key and message secret are set. Caches are set up before PushHelper.init().
 */
package com.bralavia.component.umeng.push

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.util.LogUtil
import com.miretor.stl.util.StringUtil
import com.bralavia.component.umeng.UmengMetaData
import com.bralavia.component.util.AppContext
import com.bralavia.component.util.cache.CacheManager

/**
 * 友盟推送 ---  Channel 进程初始化
 */
@AutoBowArrow(target = "on_channel_process")
class UPushInitInChannel : IAutoBowArrow {
    override fun shoot() {
        if (StringUtil.isEmpty(UmengMetaData.getAppKey())
            || StringUtil.isEmpty(UmengMetaData.getMessageSecret())
        ) {
            // When the key or secret is missing, it logs and returns without touching caches or
            // push.
            LogUtil.error("未设置友盟appKey")
            return
        }
        CacheManager.initCaches(AppContext.getContext())
        PushHelper.getInstance().init()
    }
}

package com.bralavia.component.umeng.buried

import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/**
 * Analytics settings after UMConfigure.init: pages report their own start and end, logs encrypted.
 */
class UmengCommonInit {
    fun init() {
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
        UMConfigure.setEncryptEnabled(true)
    }
}

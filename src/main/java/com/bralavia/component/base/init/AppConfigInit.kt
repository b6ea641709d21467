/*
 * Sets up logging from the debug flag and the configured log tag; the annotation binds it to
 * on_main_thread with priority -2, and InitTask.onMainThread also calls it directly.
 */
package com.bralavia.component.base.init

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.miretor.stl.util.LogUtil
import com.bralavia.component.base.config.AppConfig
import com.bralavia.component.util.AppContext

@AutoBowArrow(priority = -2 , target = "on_main_thread")
class AppConfigInit : IAutoBowArrow {
    override fun shoot() {
        // 初始化 Log 工具
        LogUtil.init(AppContext.isDebugMode(), AppConfig.instance.logTag)
    }
}

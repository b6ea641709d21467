/*
 * Logs at debug level when the SDK core finishes loading and the flag reported when view
 * initialization finishes.
 */
package com.miretor.stl.web.x5

import com.miretor.stl.web.WebLogger
import com.tencent.smtt.sdk.QbSdk

internal class PreInitListener : QbSdk.PreInitCallback {
    override fun onCoreInitFinished() {
        WebLogger.getInstance().debug("加载x5完成")
    }

    override fun onViewInitFinished(privateData: Boolean) {
        WebLogger.getInstance().debug("加载x5结果:$privateData")
    }
}

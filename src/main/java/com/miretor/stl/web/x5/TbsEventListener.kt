/*
 * Debug-logs SDK download completion, install completion and download progress; the status codes
 * passed to the two completion callbacks are not logged.
 */
package com.miretor.stl.web.x5

import com.miretor.stl.web.WebLogger
import com.tencent.smtt.sdk.TbsListener

internal class TbsEventListener : TbsListener {
    override fun onDownloadFinish(status: Int) {
        WebLogger.getInstance().debug("下载x5: onDownloadFinish")
    }

    override fun onInstallFinish(status: Int) {
        WebLogger.getInstance().debug("下载x5: onInstallFinish")
    }

    override fun onDownloadProgress(progress: Int) {
        WebLogger.getInstance().debug("下载x5: onDownloadProgress:$progress")
    }
}

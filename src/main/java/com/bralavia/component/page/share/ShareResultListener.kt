/*
 * Adapts Umeng's share callbacks to the app's ShareListener, always delivering them on the main
 * thread. Each result either runs inline when the callback already arrives on the main thread, or
 * is posted there through ThreadUtils. The platform string and media come from the ShareParams2
 * given at construction, not from the SHARE_MEDIA argument Umeng passes.
 */
package com.bralavia.component.page.share

import com.miretor.stl.util.thread.ThreadUtils
import com.bralavia.component.umeng.share.ShareParams2
import com.bralavia.component.umeng.share.callback.ShareListener
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * A null listener makes every callback a no-op.
 */
class ShareResultListener(private val listener: ShareListener?,
                          private val params: ShareParams2) : UMShareListener {

    /**
     * The start event is ignored, so no ShareListener call happens until a result, error or cancel
     * arrives.
     */
    override fun onStart(shareMedia: SHARE_MEDIA) {

    }

    override fun onResult(shareMedia: SHARE_MEDIA) {
        if (listener != null) {
            if (ThreadUtils.isMainThread()) {
                // Success is reported as false for SMS and true for every other media. The same
                // expression is repeated in the posted runnable, so both paths must change
                // together.
                listener.onComplete(params.media !== SHARE_MEDIA.SMS, params.platform)
            } else {
                ThreadUtils.runOnMainThread(object : Runnable {
                    override fun run() {
                        listener.onComplete(params.media !== SHARE_MEDIA.SMS, params.platform)
                    }
                })
            }
        }
    }

    /**
     * The throwable is dropped, so the listener receives only the platform string.
     */
    override fun onError(shareMedia: SHARE_MEDIA, throwable: Throwable) {
        if (listener != null) {
            if (ThreadUtils.isMainThread()) {
                listener.onFailure(params.platform)
            } else {
                ThreadUtils.runOnMainThread(object : Runnable {
                    override fun run() {
                        listener.onFailure(params.platform)
                    }
                })
            }
        }
    }

    /**
     * Cancel is reported like an error but through onCancel, with the same main-thread rule.
     */
    override fun onCancel(shareMedia: SHARE_MEDIA) {
        if (listener != null) {
            if (ThreadUtils.isMainThread()) {
                listener.onCancel(params.platform)
            } else {
                ThreadUtils.runOnMainThread(object : Runnable {
                    override fun run() {
                        listener.onCancel(params.platform)
                    }
                })
            }
        }
    }

}

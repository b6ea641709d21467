/*
 * Handles UMAuthListener errors and cancels. Every error is logged. A message containing the 2002
 * error code text goes to the subclass through onLoginRequired. Any other non-empty message
 * becomes a toast.
 */
package com.bralavia.component.umeng.auth

import com.miretor.stl.util.LogUtil
import com.bralavia.component.util.ToastUtil
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 登录平台的授权回调实现
 */
abstract class AuthCallback : UMAuthListener {

    override fun onError(share_media: SHARE_MEDIA, action: Int, t: Throwable?) {
        LogUtil.error("share_media=" + share_media + " action=" + action, t ?: "")

        val errMsg = t?.message
        // With no message there is nothing to show, so neither a toast nor onLoginRequired
        // happens.
        if (errMsg.isNullOrEmpty()) {
            return
        }

        // This is checked before the action switch, so this text wins for every action value.
        if (errMsg!!.contains("错误码：2002")) {
            onLoginRequired()
            return
        }

        when (action) {
            0 -> {
                ToastUtil.show(errMsg)
            }
            1 -> {
                ToastUtil.show(errMsg)
            }
            else -> {
                ToastUtil.show(errMsg)
            }
        }
    }

    override fun onCancel(share_media: SHARE_MEDIA, action: Int) {
        // Only action 0 shows a toast; a cancel with any other action is ignored silently.
        when (action) {
            0 -> ToastUtil.show("授权登录操作取消")
        }
    }

    protected abstract fun onLoginRequired()
}

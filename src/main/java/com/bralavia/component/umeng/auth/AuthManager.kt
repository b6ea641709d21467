/*
 * Turns the share SDK's listener callbacks into AuthFlow calls: getPlatformInfo for sign-in,
 * deleteOauth for removal. Callers reach the single shared instance through getInstance, because
 * the constructor is private.
 */
package com.bralavia.component.umeng.auth

import android.app.Activity
import com.bralavia.component.umeng.auth.data.AuthInfo
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * WeChat sign-in through the share SDK: the user's WeChat info is fetched and handed to the flow.
 */
class AuthManager private constructor() {

    fun loginWithWeixin(activity: Activity, flow: AuthFlow) {
        // Each SDK event maps to exactly one flow method. The returned user-info map goes through
        // AuthInfo.from, which also accepts a null map.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {
                flow.onAuthStart()
            }

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>?) {
                flow.onAuthSuccess(AuthInfo.from(data))
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable?) {
                // When there is no throwable or it has no message, onAuthFailed gets an empty
                // string.
                flow.onAuthFailed(t?.message ?: "")
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                flow.onAuthCancel()
            }
        })
    }

    /** Removes the WeChat authorisation; the flow, if any, gets onLogout when done. */
    fun logoutWeixin(activity: Activity, flow: AuthFlow?) {
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            // The start of a removal is not reported to the flow.
            override fun onStart(platform: SHARE_MEDIA) {}

            // The flow may be null, in which case the outcome of the removal is dropped.
            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>?) {
                flow?.onLogout()
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable?) {
                // Removal failures use the same onAuthFailed as sign-in failures, so a flow cannot
                // tell them apart by method.
                flow?.onAuthFailed(t?.message ?: "")
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                flow?.onAuthCancel()
            }
        })
    }

    companion object {
        private val instance = AuthManager()

        @JvmStatic
        fun getInstance(): AuthManager = instance
    }
}

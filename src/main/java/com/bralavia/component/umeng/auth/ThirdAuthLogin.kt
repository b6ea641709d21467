package com.bralavia.component.umeng.auth

import com.bralavia.component.umeng.auth.data.AuthInfo
import com.bralavia.component.util.cache.CacheManager

/**
 * The third-party account data kept (under "wx_auth_info" in the logout cache) after a sign-in.
 */
class ThirdAuthLogin private constructor() {

    /** The kept data, or an empty AuthInfo when there is none. */
    fun getSavedAuthInfo(): AuthInfo {
        return CacheManager.logoutCache.getValueOfClass(KEY, AuthInfo::class.java) ?: AuthInfo()
    }

    companion object {
        const val KEY = "wx_auth_info"
        private val instance = ThirdAuthLogin()

        @JvmStatic
        fun getInstance(): ThirdAuthLogin = instance
    }
}

/*
 * Each AuthInfo is built from the SDK's string map through from() and written or read by fastjson
 * under the JSONField names.
 */
package com.bralavia.component.umeng.auth.data

import com.alibaba.fastjson.annotation.JSONField

/**
 * A third-party sign-in's account data, sent to the server as "authInfo" and kept for the profile
 * form.
 */
class AuthInfo {
    @JSONField(name = "uid")
    var uid: String? = null

    @JSONField(name = "openid")
    var openid: String? = null

    @JSONField(name = "unionid")
    var unionid: String? = null

    @JSONField(name = "accessToken")
    var accessToken: String? = null

    @JSONField(name = "name")
    var name: String? = null

    @JSONField(name = "iconUrl")
    var iconUrl: String? = null

    @JSONField(name = "gender")
    var gender: String? = null

    companion object {
        /** From the platform's user-info map. */
        @JvmStatic
        fun from(map: Map<String, String>?): AuthInfo {
            val info = AuthInfo()
            // A null map gives an AuthInfo whose fields are all null. Keys not listed below are
            // ignored.
            if (map != null) {
                info.uid = map["uid"]
                info.openid = map["openid"]
                info.unionid = map["unionid"]
                // Both key spellings are accepted; accessToken wins when both are present.
                info.accessToken = map["accessToken"] ?: map["access_token"]
                info.name = map["name"]
                // The lowercase iconurl is checked first, then iconUrl.
                info.iconUrl = map["iconurl"] ?: map["iconUrl"]
                info.gender = map["gender"]
            }
            return info
        }
    }
}

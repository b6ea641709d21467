/*
 * Serializable user profile whose properties map one-to-one to JSON keys of the same name; every
 * field is a nullable string except hasApply.
 */
package com.bralavia.component.http.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

/**
 * Because it implements Serializable, every field type must stay serializable for the object to be
 * written.
 */
class UserInfo : Serializable {
    @JSONField(name = "userId")
    var userId: String? = null
    @JSONField(name = "token")
    var token: String? = null
    @JSONField(name = "userStatus")
    var userStatus: String? = null
    @JSONField(name = "telephone")
    var telephone: String? = null
    @JSONField(name = "realname")
    var realname: String? = null
    @JSONField(name = "nick")
    var nick: String? = null
    @JSONField(name = "avatar")
    var avatar: String? = null
    @JSONField(name = "gender")
    var gender: String? = null
    @JSONField(name = "idCard")
    var idCard: String? = null
    @JSONField(name = "position")
    var position: String? = null
    @JSONField(name = "positionType")
    var positionType: String? = null
    @JSONField(name = "spreadId")
    var spreadId: String? = null
    @JSONField(name = "superior")
    var superior: String? = null
    @JSONField(name = "superiorId")
    var superiorId: String? = null
    /**
     * The only non-nullable field; it keeps false when the key is missing from the JSON.
     */
    @JSONField(name = "hasApply")
    var hasApply: Boolean = false
    @JSONField(name = "spreadIdLink")
    var spreadIdLink: String? = null
}

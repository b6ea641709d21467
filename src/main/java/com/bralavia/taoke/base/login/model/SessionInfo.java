/*
 * Plain data copy of the SDK's login Session, holding eight string fields copied one for one. The
 * JSONField names fix the JSON keys, for example userId is stored as "userid". The no-argument
 * constructor lets fastjson rebuild the object when LoginManager reads it back from the app cache.
 */
package com.bralavia.taoke.base.login.model;

import com.ali.auth.third.core.model.Session;
import com.alibaba.fastjson.annotation.JSONField;

public class SessionInfo {

    @JSONField(name = "userid")
    public String userId;

    @JSONField(name = "nick")
    public String nick;

    @JSONField(name = "avatarUrl")
    public String avatarUrl;

    @JSONField(name = "openId")
    public String openId;

    @JSONField(name = "openSid")
    public String openSid;

    @JSONField(name = "topAccessToken")
    public String topAccessToken;

    @JSONField(name = "topAuthCode")
    public String topAuthCode;

    @JSONField(name = "topExpireTime")
    public String topExpireTime;

    public SessionInfo() {}

    /**
     * Copies each field directly from s, so s must not be null. LoginManager always passes either
     * a live session or a new Session.
     */
    public SessionInfo(Session s) {
        this.userId = s.userid;
        this.nick = s.nick;
        this.avatarUrl = s.avatarUrl;
        this.openId = s.openId;
        this.openSid = s.openSid;
        this.topAccessToken = s.topAccessToken;
        this.topAuthCode = s.topAuthCode;
        this.topExpireTime = s.topExpireTime;
    }
}

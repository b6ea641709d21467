/*
 * Login result as bound from JSON: token and account identifiers plus flags for the follow-up
 * steps after login.
 */
package com.bralavia.ghs.base.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserInfo implements Serializable {
    @JSONField(name = "token")
    public String token;
    @JSONField(name = "userId")
    public String userId;
    @JSONField(name = "telephone")
    public String telephone;
    @JSONField(name = "userAccountId")
    public String userAccountId;
    /**
     * Each flag is a primitive boolean, so a key missing from the JSON leaves it false.
     */
    @JSONField(name = "needBindTelephone") //是否需要绑定手机号
    public boolean needBindTelephone;
    @JSONField(name = "needAddSpreadId")  //是否需要绑定邀请码
    public boolean needAddSpreadId;
    @JSONField(name = "needFillInfo")  //是否需要填写个人信息
    public boolean needFillInfo;
    @JSONField(name = "personasSkip")  //是否已通过填写个人信息页面
    public boolean personasSkip;
    @JSONField(name = "spreadIdSkip")  //是否已通过邀请码页面
    public boolean spreadIdSkip;
}

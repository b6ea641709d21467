/*
 * Login response model that adds the account id and a bind-telephone flag, both mapped from JSON
 * by fastjson, to the base user info.
 */
package com.bralavia.biz.login.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.http.model.UserInfo;

public class LoginAuthInfo extends UserInfo {
    @JSONField(name = "userAccountId")
    public String accountId;
    @JSONField(name = "needBindTelephone")
    public boolean needBindTelephone;
}

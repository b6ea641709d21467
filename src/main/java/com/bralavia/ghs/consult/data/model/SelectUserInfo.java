package com.bralavia.ghs.consult.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One user who can be invited to answer (apiConsultSolver). Serializable, because the picked user
 * goes back to the asking page as the "selectUserInfo" extra.
 */
public class SelectUserInfo implements Serializable {

    @JSONField(name = "image")
    public String image;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "level")
    public String level;

    @JSONField(name = "reply")
    public String reply;

    @JSONField(name = "userId")
    public String userId;
}

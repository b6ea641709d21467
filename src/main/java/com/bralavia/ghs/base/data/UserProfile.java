/*
 * User profile fields as read from and written to JSON by fastjson, along with three user type
 * constants. Coded values such as diploma and specialty come in pairs: a key field for the code
 * and a plain field for its display text.
 */
package com.bralavia.ghs.base.data;

import com.alibaba.fastjson.annotation.JSONField;

public class UserProfile {
    //nick: 昵称  realname: 真实姓名
    public static final String STUDENT_TYPE = "STUDENT";
    public static final String GRADUATE_TYPE = "GRADUATE";
    public static final String SOCIAL_TYPE = "SOCIAL";
    @JSONField(name = "telephone")
    public String telephone;
    @JSONField(name = "nick")
    public String nick;
    @JSONField(name = "realname")
    public String realName;
    // 身份证
    @JSONField(name = "idCard")
    public String idCard;
    @JSONField(name = "avatar")
    public String avatar;
    @JSONField(name = "gender")
    public String gender;
    /**
     * Several JSON keys differ from their field names: schoolDiplomassKey and schoolDiplomass fill
     * schoolDiplomasKey and schoolDiplomas, and realname fills realName. Renaming a field is
     * harmless, but the key strings must match the payload.
     */
    @JSONField(name = "school")
    public String school;
    // 学历code
    @JSONField(name = "schoolDiplomassKey")
    public String schoolDiplomasKey;
    // 学历text
    @JSONField(name = "schoolDiplomass")
    public String schoolDiplomas;
    // 专业code
    @JSONField(name = "specialtyKey")
    public String specialtyKey;
    // 专业text
    @JSONField(name = "specialty")
    public String specialty;
    // 用户类型
    @JSONField(name = "userClassify")
    public String userClassify;
    //地址
    @JSONField(name = "address")
    public String address;
    /**
     * Province and city ids are kept as strings, not numbers.
     */
    @JSONField(name = "provinceId")
    public String provinceId;
    @JSONField(name = "cityId")
    public String cityId;
    // 入学日期
    @JSONField(name = "entryDate")
    public String entryDate;

    // 毕业日期
    @JSONField(name = "graduationDate")
    public String graduationDate;

    // 是否已经开通了网课
    @JSONField(name = "hasVideoCourse")
    public boolean hasVideoCourse;

    @JSONField(name = "wkAccount")
    public String wkAccount;
    @JSONField(name = "wkPassword")
    public String wkPassword;

    @JSONField(name = "inviteCode")
    public String inviteCode;
}

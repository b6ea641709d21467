/*
 * Holds the app configuration fetched by loadAppConfig. fastjson fills each public String from the
 * JSON key of the same name. AppDataRepository caches whole instances under "default", and on a
 * cache miss getAppDefaultInfo returns an instance whose fields are all null.
 */
package com.bralavia.ghs.global.cache.model;

import com.alibaba.fastjson.annotation.JSONField;

public class AppConfigInfo {
    /**
     * 注册协议
     */
    @JSONField(name = "registerAgreement")
    public String registerAgreement;
    /**
     * 隐私协议
     */
    @JSONField(name = "privacyAgreement")
    public String privacyAgreement;
    /**
     * 评测地址
     */
    @JSONField(name = "evaluatingUrl")
    public String evaluatingUrl;
    /**
     * 微信公众号地址
     */
    @JSONField(name = "wxPublicAddress")
    public String wxPublicAddress;
    /**
     * 微信公众号名称
     */
    @JSONField(name = "wxPublicName")
    public String wxPublicName;
    /**
     * 官网
     */
    @JSONField(name = "officialWebsite")
    public String officialWebsite;
    /**
     * 客服电话.
     */
    @JSONField(name = "telephone")
    public String telephone;
    /**
     * 版权信息
     */
    @JSONField(name = "copyright")
    public String copyright;
    /**
     * slogan and contactEmail have no description; they map to the keys of the same names.
     */
    @JSONField(name = "slogan")
    public String slogan;
    @JSONField(name = "contactEmail")
    public String contactEmail;
    /**
     * 备案号
     */
    @JSONField(name = "icpNumber")
    public String icpNumber;

}

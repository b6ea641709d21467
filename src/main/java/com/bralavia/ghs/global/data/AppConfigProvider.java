/*
 * A contract of String getters plus load(). It sets no call order, thread or null rule, so each
 * implementation decides whether the getters work before load() has run.
 */
package com.bralavia.ghs.global.data;

/**
 * <p>
 * 应用配置：协议链接（HTML 超链接）、客服与公众号信息
 */
public interface AppConfigProvider {

    void load();

    String getUserAgreementLink();

    String getPrivacyLink();

    String getServiceAgreementLink();

    String getPrivacyPolicyLink();

    String getHotline();

    String getWebsite();

    String getCopyright();

    String getSlogan();

    String getContactEmail();

    /**
     * 微信公众号名称
     */
    String getOfficialAccountName();

    /**
     * 微信公众号地址
     */
    String getAddress();

    String getIcpNumber();
}

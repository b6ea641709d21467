/*
 * Reads the channel code and the domain list from an InfoSource service. It falls back to
 * "publish" and to a single default domain when the service or its items are missing.
 */
package com.bralavia.ghs.base.config;

import com.bralavia.callback.InfoSource;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 渠道与域名配置，未提供时使用默认值
 */
class DomainConfig {

    /**
     * Looked up once when the class loads; if the service is absent then, it stays null for the
     * life of the process.
     */
    private static InfoSource configProvider = com.eastwood.common.mis.MisService.getService(InfoSource.class);
    private static final String DEFAULT_DOMAIN = "appsite.example";

    public static String getChannel() {
        return configProvider != null ? configProvider.getCode() : "publish";
    }

    public static List<String> getDomains() {
        if (configProvider == null
                || configProvider.getItems() == null
                || configProvider.getItems().isEmpty()) {
            // A new one-element list is built on every call, so a caller changing it does not
            // affect later calls.
            List<String> emptyDomains = new ArrayList<>();
            emptyDomains.add(DEFAULT_DOMAIN);
            return emptyDomains;
        } else {
            return configProvider.getItems();
        }
    }
}

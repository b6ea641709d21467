/*
 * Network constants. HOSTS is filled from DomainConfig.getDomains() when this interface
 * initializes, so it holds either the provider's domains or the one default domain.
 */
package com.bralavia.ghs.base.config;

import java.util.List;

public interface NetworkConfig {

    /**
     * 域名规则
     */
    String HOST_PATTERN = "[0-9a-zA-Z]*\\.apphost\\.example";

    /**
     * 下载服务
     */
    String DOWNLOAD_BASE_URL = "https://download.appsite.example/mobile/";

    /**
     * 域名
     */
    List<String> HOSTS = DomainConfig.getDomains();

}

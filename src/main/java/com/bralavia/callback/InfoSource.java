package com.bralavia.callback;

import java.util.List;

/**
 * <p>
 * 渠道与域名来源，由 MIS 服务提供；未注册时 DomainConfig 使用默认值
 */
public interface InfoSource {

    /**
     * 渠道编码，如 publish
     */
    String getCode();

    /**
     * 域名列表
     */
    List<String> getItems();
}

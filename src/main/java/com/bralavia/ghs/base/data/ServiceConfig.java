/*
 * One API service entry as parsed from JSON, plus two static maps that ApiConfigInit fills at
 * start-up from the bundled config file.
 */
package com.bralavia.ghs.base.data;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class ServiceConfig {
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "version")
    public String version;
    @JSONField(name = "host")
    public String host;
    @JSONField(name = "url")
    public String url;

    /**
     * Both maps are static and excluded from JSON; they are null until assigned, as ApiConfigInit
     * does from the host and service sections.
     */
    @JSONField(serialize = false, deserialize = false)
    public static Map<String, JSONObject> hostMap;

    // key:service, value:ServiceConfig
    @JSONField(serialize = false, deserialize = false)
    public static Map<String, ServiceConfig> serviceMap;
}

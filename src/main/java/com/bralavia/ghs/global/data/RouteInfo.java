/*
 * Route record read from JSON: a target URL, a spread id and an expiry flag that stays false when
 * absent.
 */
package com.bralavia.ghs.global.data;

import com.alibaba.fastjson.annotation.JSONField;

public class RouteInfo {
    @JSONField(name = "routeUrl")
    public String routeUrl;

    @JSONField(name = "spreadId")
    public String spreadId;

    @JSONField(name = "hasExpired")
    public boolean hasExpired;
}

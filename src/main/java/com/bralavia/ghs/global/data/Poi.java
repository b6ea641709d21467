/*
 * Point-of-interest record read from JSON by fastjson: id, name, address, phone and a coordinate
 * stored as double longitude and latitude, which stay 0.0 when absent.
 */
package com.bralavia.ghs.global.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Poi {
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "address")
    public String address;

    @JSONField(name = "longitude")
    public double longitude;

    @JSONField(name = "latitude")
    public double latitude;

    @JSONField(name = "telephone")
    public String telephone;
}

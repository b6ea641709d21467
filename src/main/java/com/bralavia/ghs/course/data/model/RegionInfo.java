/*
 * Holds a province and a city, each as an id and name pair, read from JSON keys of the same names.
 */
package com.bralavia.ghs.course.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class RegionInfo {
    @JSONField(name = "provinceId")
    public String provinceId;
    @JSONField(name = "provinceName")
    public String provinceName;
    @JSONField(name = "cityId")
    public String cityId;
    @JSONField(name = "cityName")
    public String cityName;
}

package com.bralavia.ghs.userinfo.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

/**
 * Picker options; each entry has a "key" that is submitted and a "value" that is shown.
 */
public class SpecialtyMap {
    @JSONField(name = "professionList")
    public List<Map<String, Object>> professionList;
    @JSONField(name = "educationList")
    public List<Map<String, Object>> educationList;
}

/*
 * Area dictionary payload: dateVersion is compared before saving, and the province tree comes from
 * the JSON key "province".
 */
package com.bralavia.ghs.global.cache.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.ghs.global.data.Province;

import java.util.ArrayList;

public class AreaInfo {

    @JSONField(name = "dateVersion")
    public String dateVersion;
    @JSONField(name = "province")
    public ArrayList<Province> provinces = new ArrayList<Province>();
}

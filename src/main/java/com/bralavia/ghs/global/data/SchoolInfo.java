/*
 * JSON shape of a school list payload: a data version string plus a list of items, each holding
 * only a school name.
 */
package com.bralavia.ghs.global.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SchoolInfo {
    @JSONField(name = "dataVersion")
    public String dataVersion;

    @JSONField(name = "list")
    public List<SchoolItem> list;

    public static class SchoolItem{
        @JSONField(name="schoolName")
        public String schoolName;
    }
}

/*
 * One job entry parsed by fastjson from a job list page. Each of the four fields maps to the JSON
 * key of the same name.
 */
package com.bralavia.ghs.employ.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class JobItem {
    @JSONField(name = "title")
    public String title;

    @JSONField(name = "salary")
    public String salary;

    @JSONField(name = "company")
    public String company;

    @JSONField(name = "url")
    public String url;
}

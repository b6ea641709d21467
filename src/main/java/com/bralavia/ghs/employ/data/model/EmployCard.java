/*
 * Holds one company card parsed by fastjson. Each public field is bound to the JSON key of the
 * same name.
 */
package com.bralavia.ghs.employ.data.model;

import com.alibaba.fastjson.annotation.JSONField;

public class EmployCard {
    @JSONField(name = "image")
    public String image;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "desc")
    public String desc;

    @JSONField(name = "url")
    public String url;

}

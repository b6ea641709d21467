/*
 * Course card data bound from JSON by fastjson, each field read from the key of the same name,
 * with tags and sales as string lists.
 */
package com.bralavia.ghs.base.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CourseItem implements Serializable {
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "time")
    public String time;
    @JSONField(name = "tags")
    public List<String> tags;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "subtitle")
    public String subtitle;
    @JSONField(name = "sales")
    public List<String> sales;
    @JSONField(name = "content")
    public String content;
    /**
     * itemType is skipped both when reading and when writing JSON, so it stays 0 after parsing
     * until code sets it.
     */
    @JSONField(serialize = false, deserialize = false)
    public int itemType;
}

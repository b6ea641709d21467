/*
 * Serializable JSON model for one promote article, holding the image, the title rendered as HTML,
 * the display time, the tag texts and the target url that PromoteItemAdapter uses.
 */
package com.bralavia.ghs.promote.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 推广文章
 */
public class PromoteItem implements Serializable {
    @JSONField(name = "image")
    public String image;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "time")
    public String time;

    @JSONField(name = "tags")
    public List<String> tags;

    @JSONField(name = "url")
    public String url;
}

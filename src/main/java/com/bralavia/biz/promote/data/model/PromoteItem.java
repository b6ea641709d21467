/*
 * Holds one promotion list entry parsed from JSON: image, title, time, a list of tags and a url,
 * each bound by its JSONField name.
 */
package com.bralavia.biz.promote.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class PromoteItem implements Serializable {

    @JSONField(name = "image") public String image;
    @JSONField(name = "title") public String title;
    @JSONField(name = "time") public String time;
    @JSONField(name = "tags") public List<String> tags;
    @JSONField(name = "url") public String url;
}

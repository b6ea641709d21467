/*
 * Category record filled from JSON by fastjson through its field annotations, holding an id, a
 * title and a nesting level; a missing level stays 0.
 */
package com.bralavia.ghs.global.data;

import com.alibaba.fastjson.annotation.JSONField;

public class Category {
    @JSONField(name = "categoryId")
    public String categoryId;

    @JSONField(name = "categoryTitle")
    public String categoryTitle;

    @JSONField(name = "level")
    public int level;
}

/*
 * Middle level of the category tree: its children are plain Category leaves, starting as an empty
 * list.
 */
package com.bralavia.ghs.global.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class SubCategory extends Category {
    @JSONField(name = "children")
    public List<Category> children=new ArrayList<>();
}

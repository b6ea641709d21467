/*
 * Root level of the category tree: its children are SubCategory nodes, so the tree has three
 * levels.
 */
package com.bralavia.ghs.global.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class TopCategory extends Category {
    @JSONField(name = "children")
    public List<SubCategory> children=new ArrayList<>();
}

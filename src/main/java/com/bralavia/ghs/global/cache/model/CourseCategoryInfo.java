/*
 * Course category payload whose top categories come from the JSON key "list"; the list stays null
 * in an empty instance.
 */
package com.bralavia.ghs.global.cache.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.ghs.global.data.TopCategory;

import java.util.List;

public class CourseCategoryInfo {
    @JSONField(name = "list")
    public List<TopCategory> categories;
}

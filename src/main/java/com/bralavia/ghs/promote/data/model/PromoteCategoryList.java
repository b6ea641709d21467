/*
 * JSON wrapper whose list field maps to categories; CACHE_KEY names the app cache entry that
 * InitPromote writes.
 */
package com.bralavia.ghs.promote.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PromoteCategoryList {
    public static final String CACHE_KEY = "cache_category";
    @JSONField(name = "list")
    public List<PromoteCategory> categories;
}

/*
 * JSON model for one promote category; children holds nested categories of the same type, which
 * CategoryMenuAdapter iterates as sub-rows.
 */
package com.bralavia.ghs.promote.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PromoteCategory {
    @JSONField(name = "title")
    public String title;


    @JSONField(name = "categoryId")
    public String categoryId;


    @JSONField(name = "children")
    public List<PromoteCategory> children;
}

/*
 * Home item of view type TYPE_CATEGORY_LIST carrying category entries parsed from the JSON "list"
 * field.
 */
package com.bralavia.taoke.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CategoryListSection extends HomeItem {

    @JSONField(name = "list")
    public List<CategoryGoodsResult.CategoryInfo.CategoryItem> items;

    @Override
    public int getViewType() {
        return HomeItem.TYPE_CATEGORY_LIST;
    }

}

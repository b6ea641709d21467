/*
 * JSON model for a category response: category info and a paged list of SearchItem goods. The
 * category info carries an ID, a title and sub-entries, each with a title, an image and a search
 * key.
 */
package com.bralavia.taoke.home.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.PagedList;
import com.bralavia.taoke.base.api.model.SearchItem;

import java.util.List;

public class CategoryGoodsResult {


    @JSONField(name = "category")
    public CategoryInfo category;

    @JSONField(name = "goodsList")
    public PagedList<SearchItem> goodsList;


    public static class CategoryInfo {

        @JSONField(name = "categoryID")
        public int categoryId;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "list")
        public List<CategoryItem> items;



        /**
         * Also used as the entry type of CategoryListSection's list.
         */
        public static class CategoryItem {

            @JSONField(name = "title")
            public String title;

            @JSONField(name = "image")
            public String image;

            @JSONField(name = "searchKey")
            public String searchKey;


        }

    }


}

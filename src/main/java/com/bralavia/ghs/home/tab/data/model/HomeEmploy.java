/*
 * Offer tab answer from HomeApi.fetchOffer: template rows plus an equipment wiki made of
 * categories and one category's content. fetchOfferEquip answers a lone WikiList.ContentInfo.
 * Every class here is Serializable because EmployWikiViewModel receives a ContentInfo through its
 * arguments' getSerializable, and Java serialization needs every nested object in that graph to be
 * serializable.
 */
package com.bralavia.ghs.home.tab.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.ghs.base.data.CourseItem;
import com.bralavia.ghs.templete.model.TemplateModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeEmploy implements Serializable {

    @JSONField(name = "templateList")
    public ArrayList<TemplateModel> templateList;
    @JSONField(name = "wikiList")
    public WikiList wikiList;


    public static class WikiList implements Serializable {
        @JSONField(name = "categories")
        public List<CategoryItem> categories;
        @JSONField(name = "content")
        public ContentInfo content;
        @JSONField(name = "title")
        public String title;

        /**
         * One category's sections, tagged with the categoryId they belong to; this is the object
         * passed in and later fetched by EmployWikiViewModel.
         */
        public static class ContentInfo implements Serializable {
            @JSONField(name = "categoryId")
            public String categoryId;
            @JSONField(name = "list")
            public List<ContentItem> list;
        }

        /**
         * Has no catalogs list, unlike HomeIndex.WikiList.CategoryItem, so the offer wiki has a
         * single level of tabs.
         */
        public static class CategoryItem implements Serializable {
            @JSONField(name = "categoryId")
            public String categoryId;
            @JSONField(name = "categoryTitle")
            public String categoryTitle;
        }

        public static class ContentItem implements Serializable {
            @JSONField(name = "content")
            public List<CourseItem> content;
            @JSONField(name = "title")
            public String title;
            @JSONField(name = "type")
            public int type;
        }
    }


}

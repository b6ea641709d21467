/*
 * Home index answer from HomeApi.fetchIndex, parsed by fastjson. It carries template rows, a wiki
 * with two levels of tabs and one page of articles, and the second floor's GuideConfig.
 * WikiList.ContentInfo is also the answer type of fetchWiki: a PagedList of articles that also
 * carries the category and catalog it was loaded for.
 */
package com.bralavia.ghs.home.tab.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.templete.model.TemplateModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeIndex implements Serializable {

    @JSONField(name = "templateList")
    public ArrayList<TemplateModel> templateList;
    @JSONField(name = "wikiList")
    public WikiList wikiList;
    /**
     * The second floor: its images are urls here, downloaded and kept by HomeIndexViewModel.
     */
    @JSONField(name = "guideConfig")
    public GuideConfig guideConfig;


    public static class WikiList implements Serializable {
        @JSONField(name = "categories")
        public List<CategoryItem> categories;
        @JSONField(name = "content")
        public ContentInfo content;
        @JSONField(name = "title")
        public String title;

        public static class ContentItem implements Serializable {
            @JSONField(name = "tags")
            public List<String> tags;
            @JSONField(name = "time")
            public String time;
            @JSONField(name = "title")
            public String title;
            @JSONField(name = "url")
            public String url;
        }

        /**
         * Extends PagedList, so paging data comes along with the article list; catalogId and
         * categoryId carry the tab pair that fetchWiki was called with.
         */
        public static class ContentInfo extends PagedList<ContentItem> implements Serializable {
            @JSONField(name = "catalogId")
            public String catalogId;
            @JSONField(name = "categoryId")
            public String categoryId;
        }

        public static class CatalogItem implements Serializable {
            @JSONField(name = "catalogId")
            public String catalogId;
            @JSONField(name = "catalogTitle")
            public String catalogTitle;
        }

        /**
         * A category owns its catalogs, so a wiki tab is chosen as category then catalog, matching
         * the two ids fetchWiki sends.
         */
        public static class CategoryItem implements Serializable {
            @JSONField(name = "catalogs")
            public ArrayList<CatalogItem> catalogs;
            @JSONField(name = "categoryId")
            public String categoryId;
            @JSONField(name = "categoryTitle")
            public String categoryTitle;
        }


    }
}

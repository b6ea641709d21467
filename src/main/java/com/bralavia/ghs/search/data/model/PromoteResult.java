/*
 * Holds one page of promotion hits parsed by fastjson. Each item's tags arrive as a JSON array of
 * strings and become a List, while its other fields stay single strings; "category" is read beside
 * the paged list.
 */
package com.bralavia.ghs.search.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.PagedList;

import java.util.List;

public class PromoteResult extends PagedList<PromoteResult.PromoteResultItem> {

    @JSONField(name = "category")
    public String category;


    public static class PromoteResultItem{
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "time")
        public String time;
        @JSONField(name = "image")
        public String image;
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "tags")
        public List<String> tags;
    }
}

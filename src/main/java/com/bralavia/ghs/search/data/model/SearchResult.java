/*
 * Holds an unpaged mix of search hits: one JSON object whose "promote", "consult" and "offer"
 * arrays become three lists of nested entry types, filled by fastjson through the @JSONField
 * names. The entry types repeat the fields of the paged item classes in PromoteResult,
 * ConsultResult and EmployResult but are separate classes, so a field added to one set is not
 * carried to the other.
 */
package com.bralavia.ghs.search.data.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SearchResult {

    @JSONField(name = "category")
    public String category;
    @JSONField(name = "promote")
    public List<PromoteEntry> promote;
    @JSONField(name = "consult")
    public List<ConsultEntry> consult;
    /**
     * Job entries sit under "offer", the same text that SearchConstants.offerCategory holds for
     * job searches.
     */
    @JSONField(name = "offer")
    public List<OfferEntry> offer;

    public static class OfferEntry {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "company")
        public String company;
        @JSONField(name = "salary")
        public String salary;
        @JSONField(name = "url")
        public String url;
    }

    public static class ConsultEntry {
        @JSONField(name = "avatar")
        public String avatar;
        @JSONField(name = "user")
        public String user;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "read")
        public String read;
        @JSONField(name = "reply")
        public String reply;
        @JSONField(name = "url")
        public String url;
    }

    public static class PromoteEntry {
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

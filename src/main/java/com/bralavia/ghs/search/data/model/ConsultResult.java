/*
 * Holds one page of consultation hits parsed by fastjson, where each @JSONField name maps a JSON
 * key onto a public field. Read and reply counts are kept as strings, and the "category" key is
 * read beside the paged list.
 */
package com.bralavia.ghs.search.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.PagedList;

public class ConsultResult extends PagedList<ConsultResult.ConsultResultItem> {

    @JSONField(name = "category")
    public String category;

    public static class ConsultResultItem{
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
}

/*
 * Holds one page of job hits parsed by fastjson. Each item keeps salary as plain text rather than
 * a number, and the "category" key is read beside the paged list.
 */
package com.bralavia.ghs.search.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.PagedList;

public class EmployResult extends PagedList<EmployResult.EmployResultItem> {

    @JSONField(name = "category")
    public String category;

    public static class EmployResultItem{
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "company")
        public String company;
        @JSONField(name = "salary")
        public String salary;
        @JSONField(name = "url")
        public String url;
    }
}

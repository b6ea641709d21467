/*
 * Holds one page of course hits using the shared CourseItem type, plus the JSON "category" value.
 */
package com.bralavia.ghs.search.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.base.data.CourseItem;

public class CourseResult extends PagedList<CourseItem> {

    @JSONField(name = "category")
    public String category;
}

/*
 * Pages of CourseItem entries from PagedList, plus the categoryId the page belongs to.
 */
package com.bralavia.ghs.course.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.base.data.CourseItem;

public class CourseListInfo extends PagedList<CourseItem> {
    @JSONField(name = "categoryId")
    public String categoryId;
}

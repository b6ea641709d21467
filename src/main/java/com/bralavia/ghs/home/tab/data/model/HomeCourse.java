/*
 * Course answer from HomeApi.fetchCourses: HomeCourseViewModel reads its categories as tabs, while
 * CourseChildViewModel reads and caches the inherited paged list of template items.
 */
package com.bralavia.ghs.home.tab.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.bralavia.component.page.PagedList;
import com.bralavia.ghs.templete.model.TemplateModel;

import java.util.List;

public class HomeCourse extends PagedList<TemplateModel> {
    @JSONField(name = "categories")
    public List<CategoryItem> categories;

    public static class CategoryItem {
        @JSONField(name = "categoryId")
        public String categoryId;
        @JSONField(name = "categoryTitle")
        public String categoryTitle;
    }

}

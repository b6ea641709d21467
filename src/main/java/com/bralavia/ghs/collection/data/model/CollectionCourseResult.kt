/*
 * A paged list of CourseItem entries, plus the collectionType string taken from the response.
 */
package com.bralavia.ghs.collection.data.model

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.component.page.PagedList
import com.bralavia.ghs.base.data.CourseItem

class CollectionCourseResult : PagedList<CourseItem>() {
    @JSONField(name = "collectionType")
    var collectionType: String? = null
}

package com.bralavia.ghs.order.data.model

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.ghs.course.data.model.CourseDetail

/**
 * Group-buying section of the order detail. status is GROUP_SUCCESS, GROUP_FINALPAY or
 * GROUP_FAILURE.
 */
class GroupBuyingInfo {

    @JSONField(name = "status")
    var status: String? = null

    /**
     * Left out of JSON; the detail page copies the order id in before binding.
     */
    @JSONField(deserialize = false, serialize = false)
    var orderId: String? = null

    @JSONField(name = "title")
    var title: String? = null

    /**
     * HTML.
     */
    @JSONField(name = "content")
    var content: String? = null

    @JSONField(name = "groupPeople")
    var groupPeople: List<CourseDetail.GroupBuyingInfo.GroupMember>? = null

    @JSONField(name = "buttonText")
    var buttonText: String? = null

    @JSONField(name = "buttonUrl")
    var buttonUrl: String? = null
}

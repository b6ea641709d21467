package com.bralavia.ghs.activity.data.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * One row of the activities list (apiActivityList). status is NOSTART, STARTING or END.
 */
class ActivitiesItem {

    @JSONField(name = "image")
    var image: String? = null

    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "address")
    var address: String? = null

    @JSONField(name = "status")
    var status: String? = null

    @JSONField(name = "tags")
    var tags: List<String>? = null

    @JSONField(name = "url")
    var url: String? = null
}

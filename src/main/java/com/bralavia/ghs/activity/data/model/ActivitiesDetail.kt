package com.bralavia.ghs.activity.data.model

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.ghs.base.data.ShareInfo

/**
 * Detail of one activity (apiActivityDetail). startTime and activitiesTime are
 * "yyyy-MM-dd HH:mm:ss"; countDownTime is the time left to apply, in milliseconds; limitNum -1 means
 * no limit.
 */
class ActivitiesDetail {

    @JSONField(name = "image")
    var image: String? = null

    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "status")
    var status: String? = null

    @JSONField(name = "startTime")
    var startTime: String? = null

    @JSONField(name = "activitiesTime")
    var activitiesTime: String? = null

    @JSONField(name = "applyCrowd")
    var applyCrowd: String? = null

    @JSONField(name = "contents")
    var contents: String? = null

    @JSONField(name = "tags")
    var tags: List<String>? = null

    @JSONField(name = "hasApply")
    var hasApply: Boolean = false

    @JSONField(name = "hasCollected")
    var hasCollected: Boolean = false

    @JSONField(name = "countDownTime")
    var countDownTime: Long = 0

    @JSONField(name = "limitNum")
    var limitNum: Int = -1

    @JSONField(name = "shareInfo")
    var shareInfo: ShareInfo? = null

    @JSONField(name = "address")
    var address: Address? = null

    /**
     * Where the activity takes place; the map link needs both coordinates.
     */
    class Address {

        @JSONField(name = "desc")
        var desc: String? = null

        @JSONField(name = "longitude")
        var longitude: Double? = null

        @JSONField(name = "latitude")
        var latitude: Double? = null
    }
}

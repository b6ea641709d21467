/*
 * Holds one booking record from the record query; every field is a nullable String that starts as
 * null, so readers must handle missing values.
 */
package com.bralavia.ghs.invitation.data.model

/**
 * 预约排队记录
 */
class InvitationRecordItem {
    var recordId: String? = null
    var status: String? = null
    var signNum: String? = null        // 排队号
    var content: String? = null
    var date: String? = null
    var time: String? = null
    var shopAddress: String? = null
    var url: String? = null
    var overdueDate: String? = null
}

/*
 * Wraps three queue-booking server calls: fetching a store's time slots for a date, submitting a
 * booking, and loading paged booking records. Each method builds its parameters with chained
 * MapUtil adds and passes them, with a request key, to the inherited request, which reports back
 * through the typed callback.
 */
package com.bralavia.ghs.invitation.data

import com.bralavia.component.http.BizCallback
import com.bralavia.component.page.PagedList
import com.bralavia.component.util.MapUtil
import com.bralavia.ghs.base.config.BaseApi
import com.bralavia.ghs.invitation.data.model.InvitationRecordItem
import com.bralavia.ghs.invitation.data.model.TimeSlotInfo

/**
 * 预约排队API
 */
class InvitationApi : BaseApi() {
    /**
     * 查询门店预约时间
     */
    fun queryStoreTime(date: String, shopId: String, callback: BizCallback<TimeSlotInfo>) {
        // The callback receives a TimeSlotInfo, whose TimeItem list holds the time strings with
        // their availability flags.
        request(
            "apiInvitationStoreTime",
            MapUtil().add("date", date)
                .add("shopId", shopId),
            callback
        )
    }

    /**
     * 提交预约排队信息
     */
    fun submitInvitation(
        realname: String,
        content: String,
        shopId: String,
        date: String,
        time: String,
        callback: BizCallback<String>
    ) {
        // All five values are sent as given, with no checks here, so callers must validate them
        // first.
        request(
            "apiInvitationSubmit",
            MapUtil().add("realname", realname)
                .add("content", content)
                .add("shopId", shopId)
                .add("date", date)
                .add("time", time),
            callback
        )
    }

    /**
     * 查询预约记录
     */
    fun queryRecords(page: Int, callback: BizCallback<PagedList<InvitationRecordItem>>) {
        // The page number is sent unchanged, and the callback receives a PagedList of
        // InvitationRecordItem.
        request(
            "apiInvitationRecord",
            MapUtil().add("page", page),
            callback
        )
    }
}

/*
 * Builds paged requests for the apply lists; both methods send page and applyType to the same
 * apiApply endpoint through BaseApi.request and differ only in the result type the callback
 * parses.
 */
package com.bralavia.ghs.apply.data

import com.bralavia.component.http.BizCallback
import com.bralavia.component.util.MapUtil
import com.bralavia.ghs.apply.data.model.ApplyActivitiesResult
import com.bralavia.ghs.apply.data.model.ApplyEmployResult
import com.bralavia.ghs.base.config.BaseApi

class ApplyRepository : BaseApi() {
    fun getApplyEmploy(page: Int, applyType:String, callback: BizCallback<ApplyEmployResult>) {
        val map = MapUtil()
                .add("page", page)
                .add("applyType", applyType)
        request("apiApply", map, callback)
    }

    /**
     * Same parameters as getApplyEmploy; ApplyViewModel picks this one for TYPE_ACTIVITIES.
     */
    fun getApplyActivities(page: Int, applyType: String, callback: BizCallback<ApplyActivitiesResult>) {
        val map = MapUtil()
            .add("page", page)
            .add("applyType", applyType)
        request("apiApply", map, callback)
    }
}

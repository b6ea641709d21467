/*
 * Wraps three activity endpoints as named requests through BaseApi.request, each building its
 * parameter map with MapUtil and handing the typed BizCallback straight through, so results arrive
 * asynchronously through the callback rather than as return values.
 */
package com.bralavia.ghs.activity.data

import com.bralavia.component.http.BizCallback
import com.bralavia.component.page.PagedList
import com.bralavia.component.util.MapUtil
import com.bralavia.ghs.activity.data.model.ActivitiesDetail
import com.bralavia.ghs.activity.data.model.ActivitiesItem
import com.bralavia.ghs.base.config.BaseApi

/**
 * 活动
 */
class ActivitiesRepository : BaseApi() {
    /**
     * 活动列表
     */
    fun listActivities(page:Int,type:String, callback: BizCallback<PagedList<ActivitiesItem>> ) {
        request("apiActivityList", MapUtil().add("page", page).add("type", type),callback);
    }

    /**
     * 活动详情
     */
    fun getActivityDetail(id:String?, callback: BizCallback<ActivitiesDetail> ) {
        // The id is nullable and goes into the parameter map unchanged.
        request("apiActivityDetail", MapUtil().add("id", id),callback);
    }

    /**
     * 活动报名提交信息
     */
    fun registerActivity(id:String,realname:String, callback: BizCallback<String> ) {
        request("apiActivityRegister", MapUtil().add("id", id).add("realname",realname),callback);
    }
}

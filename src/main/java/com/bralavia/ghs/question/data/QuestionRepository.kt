/*
 * Fetches the inquiry list by sending the apiConsult request with the page number as its "page"
 * parameter. The parsed QuestionInfo is handed to the caller's callback.
 */
package com.bralavia.ghs.question.data

import com.bralavia.component.http.BizCallback
import com.bralavia.component.util.MapUtil
import com.bralavia.ghs.base.config.BaseApi
import com.bralavia.ghs.question.data.model.QuestionInfo

/**
 * Des:仓库层
 *  负责数据的获取
 */
class QuestionRepository : BaseApi() {

    /**
     * 获取问询列表
     */
    fun loadConsults(pageNumber: Int, callback: BizCallback<QuestionInfo>) {
        request("apiConsult", MapUtil().add("page", pageNumber), callback)
    }

}

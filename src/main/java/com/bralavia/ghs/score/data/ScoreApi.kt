/*
 * Wraps two score requests on BaseApi: one page of score details chosen by page number, and the
 * score total. Each result goes to the caller's BizCallback.
 */
package com.bralavia.ghs.score.data

import com.bralavia.component.http.BizCallback
import com.bralavia.component.util.MapUtil
import com.bralavia.ghs.base.config.BaseApi
import com.bralavia.ghs.score.data.model.ScoreInfo
import com.bralavia.ghs.score.data.model.ScoreTotals

class ScoreApi : BaseApi() {

    fun loadPage(page: Int, callback: BizCallback<ScoreInfo>) {
        request("apiScore", MapUtil().add("page", page), callback)
    }


    fun loadTotals(callback: BizCallback<ScoreTotals>) {
        request("apiScoreTotal", callback)
    }


}

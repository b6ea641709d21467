/*
 * Holds one page of score records as a PagedList of ScoreDetailItem, plus a totalScore that stays
 * 0 when the JSON omits it. fastjson maps fields by their JSONField names.
 */
package com.bralavia.ghs.score.data.model

import com.alibaba.fastjson.annotation.JSONField
import com.bralavia.component.page.PagedList

class ScoreInfo : PagedList<ScoreInfo.ScoreDetailItem>() {

    @JSONField(name = "totalScore")
    var totalScore: Long = 0

    class ScoreDetailItem {

        @JSONField(name = "date")
        var date: String? = null

        @JSONField(name = "scoreDesc")
        var scoreDesc: String? = null

        @JSONField(name = "title")
        var title: String? = null
    }

}

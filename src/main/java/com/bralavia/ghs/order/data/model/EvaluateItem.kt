package com.bralavia.ghs.order.data.model

import com.alibaba.fastjson.annotation.JSONField

/**
 * One rated item of a course. The score is kept in tenths (45 = 4.5 stars) and is sent back as it
 * stands when the evaluation is submitted.
 */
class EvaluateItem {

    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "score")
    var score: Int = 0
}

/*
 * Holds the score total from the JSON field scores, defaulting to 0.
 */
package com.bralavia.ghs.score.data.model

import com.alibaba.fastjson.annotation.JSONField

class ScoreTotals {

    @JSONField(name = "scores")
    var scores: Long = 0

}

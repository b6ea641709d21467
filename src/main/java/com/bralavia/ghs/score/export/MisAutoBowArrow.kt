/*
 * When the addMisIndex target runs shoot, pairs the ScoreListener interface with ScoreTotalsLoader
 * in MisService, where modules can look services up by interface.
 */
package com.bralavia.ghs.score.export

import com.eastwood.common.autoinject.AutoBowArrow
import com.eastwood.common.autoinject.IAutoBowArrow
import com.eastwood.common.mis.MisService
import com.bralavia.ghs.score.ScoreTotalsLoader
import com.bralavia.ghs.score.mis.ScoreListener

@AutoBowArrow(target = "addMisIndex")
class MisAutoBowArrow : IAutoBowArrow {

    override fun shoot() {

        //添加MIS索引
        MisService.register(ScoreListener::class.java, ScoreTotalsLoader::class.java)
    }


}

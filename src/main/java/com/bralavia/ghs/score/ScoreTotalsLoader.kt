/*
 * Implements ScoreListener by fetching score totals from ScoreApi and passing their scores value
 * to the given TotalListener. Nothing is requested when no user is logged in. A null response
 * leaves the listener uncalled, so in both cases the caller never hears back.
 */
package com.bralavia.ghs.score

import com.bralavia.component.http.DefaultBizCallback
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.score.mis.ScoreListener
import com.bralavia.ghs.score.data.ScoreApi
import com.bralavia.ghs.score.data.model.ScoreTotals

class ScoreTotalsLoader : ScoreListener {

    private val repository = ScoreApi()

    override fun setTotalListener(callBack: ScoreListener.TotalListener) {
        if (UserHelper.getInstance().isLoggedIn.not()) return

        repository.loadTotals(object : DefaultBizCallback<ScoreTotals>() {
            override fun onSuccessData(data: ScoreTotals?) {
                handleTotals(data)
            }

            private fun handleTotals(data: ScoreTotals?) {
                data?.apply {
                    // Inside apply, scores resolves to the property of the received ScoreTotals.
                    callBack.onTotalChanged(scores)
                }
            }
        })
    }
}

/*
 * Requests score pages from ScoreApi, but only for a logged-in user, and posts each non-null
 * ScoreInfo to scores. As in the inquiry view model, firstLoad limits the loading placeholder and
 * indicator to requests made before the first non-null result.
 */
package com.bralavia.ghs.score

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.Toast2
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.score.data.ScoreApi
import com.bralavia.ghs.score.data.model.ScoreInfo

class MyScoreViewModel : BizViewModel() {

    // 我的积分
    var scores = MutableLiveData<ScoreInfo>()

    private var firstLoad = true
    private val repository = ScoreApi()

    /**
     * Both loadData and onCreate start from page 1.
     */
    override fun loadData() = loadScores(1)

    override fun onCreate() {
        super.onCreate()
        loadScores(1)
    }

    fun loadScores(pageNumber: Int) {
        // When no user is logged in, the method returns without a request, so scores does not emit
        // and no loading shows.
        if (UserHelper.getInstance().isLoggedIn.not()) return

        repository.loadPage(pageNumber, object : BizCallback<ScoreInfo>(messageHost) {
            override fun onSuccessData(data: ScoreInfo?) {
                handleScores(data)
            }

            override fun getPlaceholder(): Toast2? {
                return if (firstLoad) Toast2.loading() else null
            }

            override fun isLoadingVisible(): Boolean = firstLoad

            override fun interceptError(errorCode: Int, response: BizResponse<*>?): Boolean = false

        })
    }

    private fun handleScores(data: ScoreInfo?) {
        // A null result only hides loading through messageHost and leaves scores and firstLoad
        // unchanged, so the next request still shows the placeholder.
        if (data == null) {
            messageHost.hideLoading()
            return
        }
        scores.value = data
        firstLoad = false
    }
}

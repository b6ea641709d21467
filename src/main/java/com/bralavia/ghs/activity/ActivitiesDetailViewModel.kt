/*
 * Loads one activity's detail for the id argument and publishes it in detail. It also sends
 * favourite add or cancel requests through PoiService and publishes the outcome in favorite.
 * onCreate and loadData both start the same detail request, which shows a loading placeholder
 * while it runs.
 */
package com.bralavia.ghs.activity

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.Toast2
import com.eastwood.common.mis.MisService
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.activity.data.ActivitiesRepository
import com.bralavia.ghs.activity.data.model.ActivitiesDetail
import com.bralavia.ghs.global.data.PoiService

class ActivitiesDetailViewModel: BizViewModel() {

    private val repository = ActivitiesRepository()
    var detail = MutableLiveData<ActivitiesDetail>()
    var favorite = MutableLiveData<Boolean>()
    val addAction = "add"
    val cancelAction = "cancel"
    /**
     * Public and mutable, starting as addAction. Whatever value it holds when submitFavorite is
     * called decides whether that request adds or cancels, and it also decides the value later
     * published to favorite.
     */
    var action = addAction

    val detailId: String?
        get() = args.getString("id")

    override fun loadData() {
        loadDetail()
    }

    override fun onCreate() {
        loadDetail()
    }

    fun loadDetail() {
        repository.getActivityDetail(detailId, object : BizCallback<ActivitiesDetail>(messageHost) {
            override fun onSuccessData(data: ActivitiesDetail?) {
                showDetail(data)
            }

            override fun getPlaceholder(): Toast2? {
                return Toast2.loading()
            }

            override fun isLoadingVisible(): Boolean {
                return true
            }

            override fun interceptError(errorCode: Int, response: BizResponse<*>?): Boolean {
                return false
            }

            private fun showDetail(result: ActivitiesDetail?) {
                // A null payload only hides the loading indicator and leaves detail at its last
                // value.
                if (result == null) {
                    messageHost.hideLoading()
                    return
                }
                detail.value = result
            }
        })
    }

    fun submitFavorite() {
        val poiService = MisService.getService(PoiService::class.java)
        poiService.collect(messageHost, action, detailId, "activities", object : PoiService.ResultCallback<String> {
            override fun onSuccess(result: String?) {
                // On success favorite becomes true after an add and false after any other action.
                // An error leaves it unchanged.
                favorite.value = action == addAction
            }

            override fun onError(error: String?) {
            }
        })
    }
}

/*
 * Fetches paged activity lists for ActivitiesActivity, filtered by the type argument, and
 * publishes each page in listLiveData. onCreate sets the title from the same argument and loads
 * page 1, and loadData also reloads page 1.
 */
package com.bralavia.ghs.activity

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.Toast2
import com.miretor.stl.util.StringUtil
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.component.page.PagedList
import com.bralavia.ghs.activity.data.ActivitiesRepository
import com.bralavia.ghs.activity.data.model.ActivitiesItem

class ActivitiesViewModel : BizViewModel() {

    var repository = ActivitiesRepository()
    var titleLiveData = MutableLiveData<String>()
    var listLiveData = MutableLiveData<PagedList<ActivitiesItem>>()

    private val typeArg: String?
    get() {
        return args.getString("type")
    }

    override fun loadData() {
        loadPage(1)
    }

    override fun onCreate() {
        super.onCreate()
        // Only the type bizVisit gets the 企业参观 title; any other value, or no type, shows 所有活动.
        if (StringUtil.isEqual("bizVisit", typeArg)) {
            titleLiveData.value = "企业参观"
        } else {
            titleLiveData.value = "所有活动"
        }
        loadPage(1)
    }

    fun loadPage(page: Int) {
        val typeStr = typeArg ?: ""
        repository.listActivities(page, typeStr, object : BizCallback<PagedList<ActivitiesItem>>(messageHost) {
            override fun onSuccessData(data: PagedList<ActivitiesItem>?) {
                showList(data)
            }

            override fun getPlaceholder(): Toast2? {
                // The loading placeholder and indicator show only while autoLoad is true. showList
                // sets it to false after the first list arrives, so later pages and refreshes load
                // without the overlay.
                return if (autoLoad) Toast2.loading() else null
            }

            override fun isLoadingVisible(): Boolean {
                return autoLoad
            }

            override fun interceptError(errorCode: Int, response: BizResponse<*>?): Boolean {
                return false
            }

            private fun showList(data: PagedList<ActivitiesItem>?) {
                listLiveData.value = data
                autoLoad = false
            }
        })
    }
}

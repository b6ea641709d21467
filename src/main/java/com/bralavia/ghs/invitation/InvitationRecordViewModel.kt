package com.bralavia.ghs.invitation

import androidx.lifecycle.MutableLiveData
import com.eastwood.common.mis.MisService
import com.miretor.btl.common.Toast2
import com.miretor.stl.util.TimeUtils
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.component.page.PagedList
import com.bralavia.ghs.global.data.PoiService
import com.bralavia.ghs.invitation.data.InvitationApi
import com.bralavia.ghs.invitation.data.model.InvitationRecordItem
import java.util.Date

class InvitationRecordViewModel : BizViewModel() {
    private val repository = InvitationApi()
    var listLiveData = MutableLiveData<PagedList<InvitationRecordItem>>()
    /**
     * Formatted with TimeUtils.DateFormats.DATE and compared as a string with item.date, so both must
     * use the same format. It is null until the server date (fetched in onCreate) arrives, and
     * dateLiveData tells the page when it does, so rows bound before it are bound again.
     */
    var selectedDate: String? = null
    val dateLiveData = MutableLiveData<String>()

    fun loadPage(page: Int) {
        repository.queryRecords(page, object : BizCallback<PagedList<InvitationRecordItem>>(messageHost) {
            override fun onSuccessData(data: PagedList<InvitationRecordItem>?) {
                // autoLoad is cleared after the first success, so later loads show no loading
                // indicator or placeholder.
                autoLoad = false
                listLiveData.value = data
            }

            override fun interceptError(code: Int, response: BizResponse<*>?): Boolean = false

            override fun isLoadingVisible(): Boolean = autoLoad

            override fun getPlaceholder(): Toast2? {
                return if (autoLoad) Toast2.loading() else null
            }
        })
    }

    /**
     * The initial load always starts at page 1.
     */
    override fun loadData() {
        loadPage(1)
    }

    override fun onCreate() {
        super.onCreate()
        // Falls back to the device date when the server time is unavailable
        MisService.getService(PoiService::class.java).fetchServerTime(null, object : PoiService.ResultCallback<Long> {
            override fun onSuccess(data: Long?) {
                // A null server time is handled like an error: the device's current date is used.
                selectedDate = if (data != null) {
                    TimeUtils.formatDate(data, TimeUtils.DateFormats.DATE)
                } else {
                    TimeUtils.formatDate(Date(), TimeUtils.DateFormats.DATE)
                }
                dateLiveData.value = selectedDate
            }

            override fun onError(error: String?) {
                selectedDate = TimeUtils.formatDate(Date(), TimeUtils.DateFormats.DATE)
                dateLiveData.value = selectedDate
            }
        })
    }
}

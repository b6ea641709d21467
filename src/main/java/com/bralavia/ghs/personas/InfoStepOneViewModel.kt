/*
 * Loads the education/attribute data once on creation and again whenever loadData is called,
 * showing a loading placeholder during the request. A non-null result is kept in appendInfo for
 * the activity to fill in and pass on. The same result is published through attributeLiveData to
 * fill the list.
 */
package com.bralavia.ghs.personas

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.Toast2
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.personas.data.PersonasApi
import com.bralavia.ghs.personas.data.model.AppendInfo

class InfoStepOneViewModel : BizViewModel() {

    private val repository: PersonasApi = PersonasApi()

    var appendInfo: AppendInfo? = null

    var attributeLiveData = MutableLiveData<AppendInfo>()

    override fun onCreate() {
        super.onCreate()
        loadAppendInfo()
    }

    /**
     * A reload, such as a retry, issues the same request again.
     */
    override fun loadData() {
        loadAppendInfo()
    }

    private fun loadAppendInfo() {
        repository.fetchEduInformation(object : BizCallback<AppendInfo>(messageHost) {

            override fun isLoadingVisible(): Boolean {
                return true
            }

            override fun getPlaceholder(): Toast2 {
                return Toast2.loading()
            }

            override fun onSuccessData(data: AppendInfo?) {
                handleAppendInfo(data)
            }

            // Returning false does not take over the error, so it goes to BizCallback's own
            // handling.
            override fun interceptError(code: Int, rsp: BizResponse<*>?): Boolean {
                return false
            }

            private fun handleAppendInfo(appendInfo: AppendInfo?) {
                // With no data the loading indicator is hidden and the live data stays unchanged,
                // so the list remains empty.
                if (null == appendInfo) {
                    this@InfoStepOneViewModel.messageHost.hideLoading()

                    return
                } else {
                    this@InfoStepOneViewModel.appendInfo = appendInfo
                }

                attributeLiveData.value = appendInfo
            }

        })
    }

}

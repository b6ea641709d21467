/*
 * Holds the AppendInfo passed in the page arguments, publishes it for the page to display, and
 * submits the user's picks. onCreate reads the argument, and the activity then calls
 * submitSelection with the adapter's selection. That call writes the picked keys into
 * AppendInfo.target and sends it through PersonasApi. On success, SaveCallback refreshes user info
 * and sets submitLiveData to true, which the activity observes to finish the step.
 */
package com.bralavia.ghs.personas

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.MessageHost
import com.miretor.btl.common.Toast2
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.base.config.UserHelper
import com.bralavia.ghs.personas.data.PersonasApi
import com.bralavia.ghs.personas.data.model.AppendInfo

/**
 * 用户画像3
 */
class InfoStepThreeViewModel : BizViewModel() {

    private var appendInfo: AppendInfo? = null

    var appendInfoLiveData: MutableLiveData<AppendInfo> = MutableLiveData()

    var submitLiveData: MutableLiveData<Boolean> = MutableLiveData()

    private val repository: PersonasApi = PersonasApi()

    override fun onCreate() {
        super.onCreate()
        // Precondition: args holds an AppendInfo under "appendInfo"; a missing value makes this
        // non-null cast throw.
        appendInfo = args.getSerializable("appendInfo") as AppendInfo
        appendInfoLiveData.value = appendInfo
    }

    override fun loadData() {

    }

    /**
     * Example: selecting {key=3,value=A} and {key=7,value=B} gives ids [3, 7], which replace the
     * target of the stored AppendInfo before it is sent.
     */
    fun submitSelection(selectList: List<Map<String, Any>>?) {
        if (selectList == null || selectList.isEmpty()) {
            messageHost.showText("请至少选择一项")
            return
        }
        val ids: MutableList<Any?> = ArrayList()
        // An entry without a "key" adds null to ids rather than being skipped.
        selectList.forEach { ids.add(it["key"]) }
        // When appendInfo is null, nothing is sent and no message is shown.
        appendInfo?.let {
            it.target = ids
            repository.submitPersonas(it, SaveCallback(messageHost, ids))
        }
    }

    /**
     * Declared inner so onSaved can set the enclosing view model's submitLiveData.
     */
    private inner class SaveCallback(messageHost: MessageHost, private val list: List<Any?>) : BizCallback<String>(messageHost) {

        override fun onSuccessData(data: String?) {
            onSaved(data)
        }

        override fun interceptError(errorCode: Int, bizResponse: BizResponse<*>?): Boolean {
            // Returning false leaves error handling to the BizCallback base.
            return false
        }

        protected override fun isLoadingVisible(): Boolean {
            return false
        }

        protected fun onSaved(type: String?) {
            // User info is refreshed before submitLiveData fires, and the activity finishes the
            // step when it fires.
            UserHelper.getInstance().refreshUserInfo()
            submitLiveData.value = true
        }

        protected override fun getPlaceholder(): Toast2 {
            // Supplies the default error toast as this callback's placeholder.
            return Toast2.errorDefault()
        }
    }
}

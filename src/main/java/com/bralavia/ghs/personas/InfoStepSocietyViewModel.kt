/*
 * Takes the "appendInfo" passed in from step one in onCreate and publishes it through
 * educationLiveData. Nothing is fetched from the network.
 */
package com.bralavia.ghs.personas

import androidx.lifecycle.MutableLiveData
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.personas.data.model.AppendInfo

class InfoStepSocietyViewModel : BizViewModel() {

    var appendInfo: AppendInfo? = null

    var educationLiveData = MutableLiveData<AppendInfo>()

    override fun onCreate() {
        super.onCreate()
        val serializable = args.getSerializable("appendInfo")

        // Anything that is not an AppendInfo, including a missing extra, becomes null.
        appendInfo = if (serializable is AppendInfo) {
            serializable
        } else {
            null
        }

        educationLiveData.value = appendInfo
    }

    /**
     * Nothing to reload, since all data comes from the arguments.
     */
    override fun loadData() {
        //nothing to here
    }

}

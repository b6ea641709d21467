package com.bralavia.ghs.personas

import androidx.lifecycle.q
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.personas.data.model.AppendInfo

class InfoStepSocietyViewModel : BizViewModel() {

    var appendInfo: AppendInfo? = null

    var educationLiveData = q<AppendInfo>()

    override fun onInit() {
        // A missing extra or any value that is not an AppendInfo leaves appendInfo null.
        val serializable = params.getSerializable("appendInfo")

        appendInfo = if (serializable is AppendInfo) {
            serializable
        } else {
            null
        }

        educationLiveData.b(appendInfo)
    }

    /**
     * Nothing to reload, because the data comes only from the launch extras.
     */
    override fun loadData() {
        //nothing to here
    }

}

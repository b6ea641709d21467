/*
 * Builds request payloads for the personas screens and passes them, with an endpoint name, to the
 * inherited request method. fetchEduInformation asks for the four option lists that AppendInfo
 * holds. submitPersonas flattens a filled-in AppendInfo into a map of the user's chosen values.
 */
package com.bralavia.ghs.personas.data

import com.bralavia.component.http.BizCallback
import com.bralavia.component.util.MapUtil
import com.bralavia.ghs.base.config.BaseApi
import com.bralavia.ghs.personas.data.model.AppendInfo

class PersonasApi : BaseApi() {

    fun fetchEduInformation(callback: BizCallback<AppendInfo>) {
        val keys = ArrayList<String>()
        keys.add("attributeList")
        keys.add("educationList")
        keys.add("targetList")
        keys.add("professionList")
        // The requested keys match the JSON names of AppendInfo's four list fields.
        val data = MapUtil().add("keys", keys)
        request("apiEduInformation", data, callback)
    }

    fun submitPersonas(appendInfo: AppendInfo, callback: BizCallback<String>) {
        // LinkedHashMap keeps fields in insertion order. A section left null in appendInfo is left
        // out entirely, while a selection map with no "key" entry sends an empty string.
        val data = LinkedHashMap<String, Any?>()

        if (appendInfo.userAttribute != null) {
            val userAttribute = appendInfo.userAttribute
            data.put("userAttribute", userAttribute!!["key"] ?: "")
        }

        if (appendInfo.schoolInfo != null) {
            data.put("schoolName", appendInfo.schoolInfo!!.schoolName)
            data.put("profession", appendInfo.schoolInfo!!.profession)
            data.put("entryDate", appendInfo.schoolInfo!!.entryDate)
            data.put("graduationDate", appendInfo.schoolInfo!!.graduationDate)
        }

        if (appendInfo.education != null) {
            data.put("education", appendInfo.education!!["key"] ?: "")
        }

        // target is always put, even when it is null.
        data.put("target", appendInfo.target)

        request("apiPersonasSubmit", data, callback)
    }
}

/*
 * Holds the student step's state and checks it. onCreate reads AppendInfo from the page arguments
 * and loads the school list once from the SchoolProvider service. searchSchools filters that list
 * for suggestions, and getProfessionIndex maps a displayed profession back to its list position.
 * submit checks the fields in a fixed order, shows the first failing message and stops; when every
 * check passes, it builds a SchoolInfo and posts appendInfo to the LiveData.
 */
package com.bralavia.ghs.personas

import androidx.lifecycle.MutableLiveData
import com.eastwood.common.mis.MisService
import com.miretor.stl.util.StringUtil
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.global.data.SchoolInfo.SchoolItem
import com.bralavia.ghs.global.data.SchoolProvider
import com.bralavia.ghs.personas.data.SchoolSearchTool
import com.bralavia.ghs.personas.data.model.AppendInfo

class InfoStepStudentViewModel : BizViewModel() {

    var appendInfoLiveData: MutableLiveData<AppendInfo> = MutableLiveData()
    lateinit var appendInfo: AppendInfo
    var profession: Map<String, Any>? = null
    var entryDate: String? = null
    var graduationDate: String? = null

    private var schoolList: List<SchoolItem>? = null

    override fun onCreate() {
        super.onCreate()
        appendInfo = args.getSerializable("appendInfo") as AppendInfo
        val schoolProvider: SchoolProvider = MisService.getService(SchoolProvider::class.java)
        schoolList = schoolProvider.getSchools()
    }

    override fun loadData() {

    }

    fun submit(schoolName: String){
        if (StringUtil.isEmpty(schoolName)){
            messageHost.showText("请填写学校")
            return
        }
        if (profession == null){
            messageHost.showText("请选择所修专业")
            return
        }
        if (StringUtil.isEmpty(entryDate)){
            messageHost.showText("请选择入学年份")
            return
        }
        if (StringUtil.isEmpty(graduationDate)){
            messageHost.showText("请选择毕业年份")
            return
        }
        // The years are compared as integers, and equal years are rejected too: entry 2019 with
        // graduation 2019 gives 0.
        val graduation = Integer.parseInt(graduationDate!!)
        val entry = Integer.parseInt(entryDate!!)
        if (graduation - entry <= 0){
            messageHost.showText("毕业年份不能小于入学年份")
            return
        }
        val schoolInfo = AppendInfo.SchoolInfo()
        schoolInfo.schoolName = schoolName
        // Only the map's "key" is saved, while the activity displays and tracks the "value" entry.
        schoolInfo.profession = profession!!["key"].toString()
        schoolInfo.entryDate = entryDate
        schoolInfo.graduationDate = graduationDate
        appendInfo.schoolInfo = schoolInfo
        appendInfoLiveData.value = appendInfo
    }

    /**
     * A blank key returns an empty list without searching, and any exception from the search also
     * yields an empty list, which the activity treats as no suggestions.
     */
    fun searchSchools(key: String?):List<SchoolItem>{
        if (StringUtil.isEmpty(key))
            return ArrayList()
        try {
            return SchoolSearchTool(schoolList, "schoolName").searchTasks(key ?: "")
        } catch (ignore: Exception) {

        }
        return ArrayList()
    }

    /**
     * A linear scan that returns the first index whose "value" entry equals the text, so a match
     * at index 2 returns 2; a blank value, a null or empty list, or no match all give -1.
     */
    fun getProfessionIndex(value: String): Int {
        if (!StringUtil.isEmpty(value)) {
            val professionList =  appendInfo.professionList
            if (professionList != null) {
                if (!professionList.isEmpty()) {
                    for (i in professionList.indices) {
                        val map = professionList[i]
                        if (value == map["value"]) {
                            return i
                        }
                    }
                }
            }
        }
        return -1
    }
}

/*
 * Validates the entered name, then registers for an activity through ActivitiesRepository and
 * publishes the server's data string on resultLiveData, which the sign-up dialog observes to show
 * its success state; validation failures go to messageHost as text and send no request.
 */
package com.bralavia.ghs.activity.view

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.Toast2
import com.miretor.stl.util.StringUtil
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.activity.data.ActivitiesRepository
import com.bralavia.ghs.base.util.AppUtils

class ApplyActivitiesViewModel : BizViewModel() {

    private val repository = ActivitiesRepository()

    var resultLiveData = MutableLiveData<Any>()

    /**
     * Empty names are rejected first and names failing isAtLeastTwoChars second, each with its own
     * message.
     */
    fun submitApply(id: String?, realname: String?) {
        //区分用户输入不同情况
        if (StringUtil.isEmpty(realname)) {
            messageHost.showText("请输入姓名")
            return
        }
        if (!AppUtils.isAtLeastTwoChars(realname)) {
            messageHost.showText("姓名不少于2位")
            return
        }

        // Both arguments are asserted non-null, so a null id throws here, while realname has
        // already passed the emptiness check.
        repository.registerActivity(id!!,realname!!,object: BizCallback<String>(messageHost) {
            override fun onSuccessData(data: String?) {
                resultLiveData.value = data
            }

            override fun getPlaceholder(): Toast2 {
                return Toast2.error()
            }

            override fun interceptError(code: Int, response: BizResponse<*>?): Boolean {
                return false
            }

            override fun isLoadingVisible(): Boolean {
                return false
            }

        })
    }

    override fun onCreate() {}

    override fun loadData() {}

}

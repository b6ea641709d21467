/*
 * Holds the state of the booking form for InvitationMainActivity and talks to the store service
 * and the booking API. When it is created, it requests the store list and the server time. The
 * activity writes the selected store id, date and time as the user picks them. submitBooking
 * checks the fields in a fixed order, shows the message for the first one that fails and stops, so
 * only a complete form reaches the repository. Success is announced by posting true to
 * submitState.
 */
package com.bralavia.ghs.invitation

import androidx.lifecycle.MutableLiveData
import com.eastwood.common.mis.MisService
import com.miretor.btl.common.Toast2
import com.miretor.stl.util.StringUtil
import com.miretor.stl.util.TimeUtils
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.base.util.AppUtils
import com.bralavia.ghs.global.data.Poi
import com.bralavia.ghs.global.data.PoiService
import com.bralavia.ghs.invitation.data.InvitationApi

class InvitationMainViewModel: BizViewModel() {
    private val repository = InvitationApi()
    /**
     * Receives true after a successful submit; the activity observes it to show the confirmation.
     */
    public var submitState = MutableLiveData<Boolean>()
    /**
     * Null until the store search succeeds. The activity treats null or empty as a reason to
     * reload.
     */
    public var shops: List<Poi>? = null
    public var shopId: String? = null
    /**
     * Starts as the local date so it can be used before fetchServerTime answers, and is replaced
     * by the server date when that arrives.
     */
    public var bookingTime: String = TimeUtils.getNowString(TimeUtils.DateFormats.DATE_DATE_FORMAT)
    public var date: String? = null
    public var time: String? = null

    override fun onCreate() {
        super.onCreate()
        // Runs once when the view model is created. The activity calls loadData2 again whenever
        // the store list is missing.
        loadData2()
    }

    override fun loadData() {

    }

    fun loadData2(){
        // The two requests are independent, and each callback writes only its own field.
        MisService.getService(PoiService::class.java).searchPois(messageHost, object : PoiService.ResultCallback<List<Poi>> {
            override fun onSuccess(pois: List<Poi>?) {
                shops = pois
            }

            // An error leaves shops as it was, so a failed reload keeps any list that loaded
            // earlier.
            override fun onError(errorMsg: String?) {
            }
        })

        MisService.getService(PoiService::class.java).fetchServerTime(null, object :
            PoiService.ResultCallback<Long> {
            override fun onSuccess(response: Long?) {
                // A null response goes to onError, so bookingTime is reset to the local date.
                if (response == null) {
                    onError(null)
                    return
                }
                onServerTime((response as Number).toLong())
            }

            override fun onError(errorMsg: String?) {
                bookingTime = TimeUtils.getNowString(TimeUtils.DateFormats.DATE_DATE_FORMAT)
            }

            // Formats the server time in the same date format as the local fallback, so the date
            // dialog always gets one format.
            fun onServerTime(time: Long) {
                bookingTime = TimeUtils.formatDate(time, TimeUtils.DateFormats.DATE_DATE_FORMAT)
                // Fall back to the local date when the server time cannot be formatted
                if (StringUtil.isEmpty(bookingTime)) {
                    bookingTime = TimeUtils.getNowString(TimeUtils.DateFormats.DATE_DATE_FORMAT)
                }
            }
        })
    }

    fun submitBooking(realName: String, content: String){
        // The checks run in this order: name present, name length, store, date and time, then
        // content. The first failure shows its message and returns, so the !! in the request below
        // cannot fail.
        if (StringUtil.isEmpty(realName)) {
            messageHost.showText("请填写姓名")
            return
        }

        if (!AppUtils.isAtLeastTwoChars(realName)) {
            messageHost.showText("姓名不少于2位")
            return
        }

        if (StringUtil.isEmpty(shopId)) {
            messageHost.showText("请选择门店")
            return
        }

        if (StringUtil.isEmpty(date) || StringUtil.isEmpty(time)) {
            messageHost.showText("请选择预约时间")
            return
        }

        if (StringUtil.isEmpty(content)) {
            messageHost.showText("请填写咨询内容")
            return
        }

        // The callback turns off the loading flag, supplies an info toast as its placeholder, and
        // returns false from interceptError.
        repository.submitInvitation(
            realName,
            content,
            shopId!!,
            date!!,
            time!!,
            object : BizCallback<String>(messageHost) {
                override fun isLoadingVisible(): Boolean {
                    return false
                }

                override fun getPlaceholder(): Toast2 {
                    return Toast2.info("提交中...")
                }

                public override fun onSuccessData(response: String?) {
                    onSubmitted(response)
                }

                public override fun interceptError(httpStatus: Int, bizResponse: BizResponse<*>?): Boolean {
                    return false
                }

                private fun onSubmitted(invitationId: String?) {
                    submitState.value = true
                }
            }
        )
    }
}

/*
 * Holds the state behind the date dialog: seven date strings starting at nowDate, tab labels that
 * match them, the last loaded slot list and the user's current choice. nowDate must be assigned
 * before onCreate, which derives the dates and labels from it. loadTimeSlots queries InvitationApi
 * for one date and shop, publishes the result to timeSlotInfo and, only on success, moves
 * selectedDate to that date.
 */
package com.bralavia.ghs.invitation.view

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.Toast2
import com.miretor.stl.util.TimeUtils
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.page.BizViewModel
import com.bralavia.ghs.invitation.data.InvitationApi
import com.bralavia.ghs.invitation.data.model.TimeSlotInfo
import com.bralavia.view.TabDateChooseLayout
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateChooseViewModel : BizViewModel() {
    val repository = InvitationApi()
    /**
     * Must be assigned before onCreate, or reading it throws; it is parsed with TimeUtils'
     * DATE_DATE_FORMAT.
     */
    lateinit var nowDate: String
    val tabItems = MutableLiveData<List<TabDateChooseLayout.ItemData>>()
    /**
     * After onCreate, index 0 is nowDate and indices 1 to 6 are the following days, so a tab index
     * maps straight to its date.
     */
    var originalList = arrayListOf<String>()
    var selectedDate: String? = null
    var selectedShopId: String? = null
    val timeSlotInfo = MutableLiveData<TimeSlotInfo>()

    override fun onCreate() {
        super.onCreate()
        // The order of these steps matters. The six following days are labelled first,
        // buildTabItems prepends the today label itself, and only then is nowDate inserted. Both
        // lists end with seven entries, and today is not labelled twice.
        originalList = buildDates(6)
        tabItems.value = buildTabItems()
        originalList.add(0, nowDate)
        selectedDate = nowDate
    }

    override fun loadData() {
        //do nothing
    }

    fun loadTimeSlots(date: String, shopId: String) {
        repository.queryStoreTime(
            date,
            shopId,
            object : BizCallback<TimeSlotInfo>(messageHost) {
                override fun onSuccessData(t: TimeSlotInfo?) {
                    timeSlotInfo.value = t
                    // Updated only on success, so after a failed query OK still pairs the chosen
                    // slot with the last date that loaded.
                    selectedDate = date
                }

                override fun getPlaceholder(): Toast2 {
                    return Toast2.errorDefault()
                }

                override fun interceptError(code: Int, response: BizResponse<*>?): Boolean {
                    return false
                }

                override fun isLoadingVisible(): Boolean {
                    return false
                }

            })
    }

    //当前日期后推count天日期
    private fun buildDates(count: Int): ArrayList<String> {
        return java.util.ArrayList<String>().apply {
            for (j in 0 until count) {
                val tempCal = Calendar.getInstance()
                tempCal.time = TimeUtils.parseDate(nowDate, TimeUtils.DateFormats.DATE_DATE_FORMAT)
                // The offset j+1 gives days 1 to 6 after nowDate. Calendar's default leniency
                // rolls a day of year past the year's end into the next year: day 363 of a 365-day
                // year plus 3 becomes day 1.
                tempCal.set(Calendar.DAY_OF_YEAR, tempCal.get(Calendar.DAY_OF_YEAR) + j + 1)
                add(TimeUtils.formatDate(tempCal.time, TimeUtils.DateFormats.DATE_DATE_FORMAT))
            }
        }
    }

    private fun weekdayLabel(date: Date): String {
        val weekdays = arrayOf("日", "一", "二", "三", "四", "五", "六")
        val calendar = Calendar.getInstance().apply {
            time = date
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array
        // with Sunday at 0.
        val index = calendar.get(Calendar.DAY_OF_WEEK) - 1
        return weekdays[if (index < 0) 0 else index]
    }

    private fun buildTabItems(): List<TabDateChooseLayout.ItemData> {
        return java.util.ArrayList<TabDateChooseLayout.ItemData>().apply {
            originalList.forEach {
                // Labels show a two-digit month and day joined by a dot, next to the weekday
                // character.
                val formatter = SimpleDateFormat("MM.dd")
                try {
                    val date = TimeUtils.parseDate(it, TimeUtils.DateFormats.DATE_DATE_FORMAT)
                    val weekDay = weekdayLabel(date)
                    val day = formatter.format(date)
                    add(TabDateChooseLayout.ItemData(weekDay, day))
                } catch (e: ParseException) {
                    // 无法解析的日期跳过
                }
            }
            // Today is added separately at index 0 with the label 今天 instead of a date, because
            // originalList does not contain nowDate yet.
            val date = TimeUtils.parseDate(nowDate, TimeUtils.DateFormats.DATE_DATE_FORMAT)
            val weekDay = weekdayLabel(date)
            add(0, TabDateChooseLayout.ItemData(weekDay, "今天"))
        }
    }
}

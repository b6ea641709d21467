/*
 * Holds one date's slots: a day-level availability flag, false by default, and a slot list that
 * starts empty.
 */
package com.bralavia.ghs.invitation.data.model

/**
 * 预约时间
 */
class TimeSlotInfo {
    var available: Boolean = false
    var date: String? = null
    var list: List<TimeItem> = emptyList()
}

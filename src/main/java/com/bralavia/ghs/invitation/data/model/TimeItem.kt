/*
 * Describes one time slot: its time text and an availability flag, false by default.
 */
package com.bralavia.ghs.invitation.data.model

/**
 * 时间item
 */
class TimeItem {
    var available: Boolean = false
    var time: String? = null
}

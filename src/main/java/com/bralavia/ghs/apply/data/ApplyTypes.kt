/*
 * String values passed as applyType; anything but TYPE_ACTIVITIES takes the employ path.
 */
package com.bralavia.ghs.apply.data

object ApplyTypes {
    const val TYPE_ACTIVITIES = "activities"
    const val TYPE_OFFER = "offer"
}

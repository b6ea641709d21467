package com.bralavia.component.location.init

import com.eastwood.common.autoinject.IAutoBowArrow
import com.bralavia.component.location.LocationManager2

/**
 * Starts locating once the location permission is granted; the first fix is posted as
 * "location_success" and kept in LocationManager2.getAddress().
 */
class LocationInit : IAutoBowArrow {
    override fun shoot() {
        LocationManager2.getInstance().init()
    }
}

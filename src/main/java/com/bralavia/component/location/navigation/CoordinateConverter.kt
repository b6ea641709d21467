/*
 * Applies the GCJ-02 to BD-09 formula. The input and the result share the BaiduCoordinate class,
 * even though the input holds GCJ-02 values.
 */
package com.bralavia.component.location.navigation

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Converts the map's GCJ-02 coordinates to Baidu's BD-09 for the Baidu route link.
 */
object CoordinateConverter {

    class BaiduCoordinate(val latitude: Double, val longitude: Double)

    private const val X_PI = Math.PI * 3000.0 / 180.0

    @JvmStatic
    fun toBaiduCoordinate(gcj: BaiduCoordinate): BaiduCoordinate {
        // Longitude is x and latitude is y. The result's first argument is the latitude.
        val x = gcj.longitude
        val y = gcj.latitude
        val z = sqrt(x * x + y * y) + 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) + 0.000003 * cos(x * X_PI)
        return BaiduCoordinate(z * sin(theta) + 0.006, z * cos(theta) + 0.0065)
    }
}

package com.bralavia.component.page.permission

import android.Manifest

/**
 * Permission groups asked for by the app: the default group (storage) gates startup, the second
 * (camera) the QR scanner, the third (location) the home page's location.
 */
object PermissionList {

    @JvmField
    val DEFAULT_GROUP = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    @JvmField
    val SECOND_GROUP = arrayOf(Manifest.permission.CAMERA)

    @JvmField
    val LOCATION = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    @JvmField
    val THIRD_GROUP = LOCATION

    /** Needed before InitTask sets up the app. */
    @JvmField
    val permissions = DEFAULT_GROUP
}

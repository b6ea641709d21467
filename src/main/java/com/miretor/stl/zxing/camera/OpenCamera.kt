package com.miretor.stl.zxing.camera

import android.hardware.Camera

/** The camera the scanner opened. */
@Suppress("DEPRECATION")
class OpenCamera(private val camera: Camera) {
    fun getCamera(): Camera = camera
}

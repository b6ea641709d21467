package com.miretor.stl.zxing.camera

import android.hardware.Camera
import android.view.SurfaceHolder

/**
 * Opens the back camera, shows its preview on a surface and hands single preview frames to the
 * decoder. (On a host without a camera, such as the JVM, open() finds none and nothing is scanned.)
 */
@Suppress("DEPRECATION")
class CameraManager {

    private var openCamera: OpenCamera? = null
    private var previewing = false

    fun getOpenCamera(): OpenCamera? = openCamera

    fun isOpen(): Boolean = openCamera != null

    fun open(holder: SurfaceHolder) {
        if (openCamera != null) return
        val camera = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        } ?: return
        try {
            camera.setPreviewDisplay(holder)
        } catch (e: Exception) {
            camera.release()
            throw e
        }
        openCamera = OpenCamera(camera)
    }

    fun startPreview() {
        val camera = openCamera?.getCamera() ?: return
        if (!previewing) {
            camera.startPreview()
            previewing = true
        }
    }

    /** Asks for one preview frame: data, width, height. */
    fun requestFrame(callback: (ByteArray, Int, Int) -> Unit) {
        val camera = openCamera?.getCamera() ?: return
        if (!previewing) return
        camera.setOneShotPreviewCallback { data, cam ->
            val size = cam.parameters.previewSize
            if (data != null && size != null) callback(data, size.width, size.height)
        }
    }

    /** Zooms in (steps > 0) or out by camera zoom steps. */
    fun zoom(steps: Int) {
        val camera = openCamera?.getCamera() ?: return
        val parameters = camera.parameters
        if (!parameters.isZoomSupported) return
        parameters.zoom = (parameters.zoom + steps).coerceIn(0, parameters.maxZoom)
        camera.parameters = parameters
    }

    fun close() {
        val camera = openCamera?.getCamera() ?: return
        if (previewing) camera.stopPreview()
        previewing = false
        camera.release()
        openCamera = null
    }
}

package com.miretor.stl.zxing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Vibrator
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.zxing.PlanarYUVLuminanceSource
import com.miretor.stl.zxing.camera.CameraManager
import com.miretor.stl.zxing.util.CodeUtils

/**
 * Runs a scanner screen: opens the camera on the surface while the screen is resumed, decodes preview
 * frames (the whole frame, or the viewfinder's square) off the main thread, and hands each code read to
 * the screen when it is an OnScanResultCallback. Unless that returns true, the text is returned to the
 * caller as the screen's result ("SCAN_RESULT") and the screen closes; with continuousScan it keeps
 * scanning instead. Two fingers zoom.
 */
class CaptureHelper(
    private val activity: Activity,
    private val surfaceView: SurfaceView,
    private val viewfinderView: ViewfinderView?
) : SurfaceHolder.Callback {

    private val cameraManager = CameraManager()
    private var callback = activity as? OnScanResultCallback
    private val mainHandler = Handler(Looper.getMainLooper())
    private var decodeThread: HandlerThread? = null
    private var decodeHandler: Handler? = null
    private var hasSurface = false
    private var resumed = false
    private var vibrate = false
    private var fullScreenScan = false
    private var supportVerticalCode = false
    private var continuousScan = false
    private var lastSpan = 0f

    fun getCameraManager(): CameraManager = cameraManager

    /** Who gets the codes read (by default the screen, when it is an OnScanResultCallback). */
    fun setOnScanResultCallback(callback: OnScanResultCallback?): CaptureHelper = apply { this.callback = callback }

    fun vibrate(vibrate: Boolean): CaptureHelper = apply { this.vibrate = vibrate }

    fun fullScreenScan(fullScreen: Boolean): CaptureHelper = apply { fullScreenScan = fullScreen }

    fun supportVerticalCode(support: Boolean): CaptureHelper = apply { supportVerticalCode = support }

    fun continuousScan(continuous: Boolean): CaptureHelper = apply { continuousScan = continuous }

    fun onCreate() {
        surfaceView.holder.addCallback(this)
    }

    fun onResume() {
        resumed = true
        decodeThread = HandlerThread("qr-decode").also { it.start(); decodeHandler = Handler(it.looper) }
        if (hasSurface) startScan()
    }

    fun onPause() {
        resumed = false
        cameraManager.close()
        decodeThread?.quitSafely()
        decodeThread = null
        decodeHandler = null
    }

    fun onDestroy() {
        surfaceView.holder.removeCallback(this)
    }

    /** Pinch to zoom. */
    fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount < 2) return false
        val span = Math.hypot((event.getX(0) - event.getX(1)).toDouble(), (event.getY(0) - event.getY(1)).toDouble()).toFloat()
        if (event.actionMasked == MotionEvent.ACTION_MOVE && lastSpan > 0) {
            val step = ((span - lastSpan) / 20).toInt()
            if (step != 0) cameraManager.zoom(step)
        }
        lastSpan = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) 0f else span
        return true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        hasSurface = true
        if (resumed) startScan()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    private fun startScan() {
        cameraManager.open(surfaceView.holder)
        cameraManager.startPreview()
        requestFrame()
    }

    private fun requestFrame() {
        cameraManager.requestFrame { data, width, height ->
            decodeHandler?.post {
                val text = decode(data, width, height)
                mainHandler.post { if (text != null) onDecoded(text) else requestFrame() }
            }
        }
    }

    /** The code in a preview frame (NV21): the whole frame or the viewfinder's part, also turned a quarter. */
    private fun decode(data: ByteArray, width: Int, height: Int): String? {
        val frame = viewfinderView?.getFrameRect()
        val region = if (fullScreenScan || frame == null || frame.isEmpty || viewfinderView!!.width == 0) null
        else android.graphics.Rect(
            frame.left * width / viewfinderView.width, frame.top * height / viewfinderView.height,
            frame.right * width / viewfinderView.width, frame.bottom * height / viewfinderView.height
        )
        val source = PlanarYUVLuminanceSource(data, width, height, region?.left ?: 0, region?.top ?: 0,
            region?.width() ?: width, region?.height() ?: height, false)
        return CodeUtils.decode(source) ?: if (supportVerticalCode) CodeUtils.decode(turned(data, width, height)) else null
    }

    /** The frame's brightness plane turned a quarter clockwise. */
    private fun turned(data: ByteArray, width: Int, height: Int): PlanarYUVLuminanceSource {
        val out = ByteArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) out[x * height + (height - 1 - y)] = data[y * width + x]
        }
        return PlanarYUVLuminanceSource(out, height, width, 0, 0, height, width, false)
    }

    private fun onDecoded(text: String) {
        if (vibrate) {
            @Suppress("DEPRECATION")
            (activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(100)
        }
        if (callback?.onScanResult(text) == true) {
            if (continuousScan) requestFrame()
            return
        }
        if (continuousScan) {
            requestFrame()
            return
        }
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(SCAN_RESULT, text))
        activity.finish()
    }

    companion object {
        /** The result extra holding the code's text. */
        const val SCAN_RESULT = "SCAN_RESULT"
    }
}

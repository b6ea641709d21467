package com.miretor.stl.ui.toast

import android.view.View

/** One toast window: its view, place and time on screen. */
interface ToastApi {
    fun setView(view: View)
    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int)
    /** Time on screen in milliseconds; up to 2 s is the short toast, longer the long one. */
    fun setDuration(duration: Long)
    fun show()
    fun cancel()
}

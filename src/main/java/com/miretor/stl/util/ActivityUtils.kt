package com.miretor.stl.util

import android.app.Activity

object ActivityUtils {

    /**
     * Hides the soft keyboard of a page about to close, so it does not stay over the next one.
     */
    @JvmStatic
    fun beforeClose(activity: Activity?) {
        KeyboardUtil.hideSoftInput(activity)
    }

    /**
     * Lays out and redraws the activity's window again.
     */
    @JvmStatic
    fun refresh(activity: Activity?) {
        val decor = activity?.window?.decorView ?: return
        decor.requestLayout()
        decor.invalidate()
    }
}

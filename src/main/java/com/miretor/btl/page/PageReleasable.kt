package com.miretor.btl.page

import android.app.Activity

/**
 * The page's loading layer and window state, released when the page closes.
 */
interface PageReleasable {
    /** Shows (visible) or hides the loading layer, dimmed by alpha, once apply() runs. */
    fun configure(visible: Boolean, alpha: Float): Applier
    fun newBuilder(): Builder
    fun getStatusBarHeight(activity: Activity): Int
    fun release()

    interface Applier {
        fun apply()
    }

    interface Builder {
        fun build(): PageReleasable
    }
}

package com.miretor.stl.util

import android.content.res.Resources

/**
 * dp to pixels by the system display metrics, rounded to the nearest pixel.
 */
object DensityUtil {

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(dp: Int): Int = dp2px(dp.toFloat())
}

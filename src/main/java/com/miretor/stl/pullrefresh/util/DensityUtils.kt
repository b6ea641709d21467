/*
 * Converts dp to pixels with system density, rounding positive values to nearest.
 */
package com.miretor.stl.pullrefresh.util

import android.content.res.Resources

object DensityUtils {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}

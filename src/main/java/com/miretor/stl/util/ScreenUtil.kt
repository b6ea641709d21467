/*
 * Reports screen and system-bar sizes in pixels. Width and height come from the context's display
 * metrics; bar heights come from framework dimen resources looked up by name.
 */
package com.miretor.stl.util

import android.content.Context
import android.content.res.Resources

object ScreenUtil {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * 0 when the system gives no status bar height.
     */
    @JvmStatic
    fun getStatusBarHeight(): Int = systemDimen("status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(): Int = systemDimen("navigation_bar_height")

    private fun systemDimen(name: String): Int {
        val res = Resources.getSystem()
        // getIdentifier gives 0 for an unknown name, which becomes a height of 0.
        val id = res.getIdentifier(name, "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}

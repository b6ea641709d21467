/*
 * Produces bitmaps of screen content in two ways: a whole-window capture cropped from the decor
 * view's drawing cache, and a render of a single view onto a white canvas that is delivered
 * through a callback.
 */
package com.bralavia.ghs.base.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.miretor.stl.util.ScreenUtil

object ViewBitmapUtil {
    /**
     * 整个activity截屏
     */
    fun captureActivity(activity: FragmentActivity?): Bitmap? {
        if (activity == null) return null

        val view = activity.window.decorView
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache()
        // The crop tries up to three heights in order, each only after the previous one failed
        // with a message containing "<= bitmap.height()". The heights are screen height plus
        // navigation bar, then screen height, then screen height minus status bar; for example,
        // 2340 and 130 try 2470 and then 2340.
        val i = ScreenUtil.getNavigationBarHeight()
        val j = ScreenUtil.getScreenWidth(view.context)
        val k = ScreenUtil.getScreenHeight(view.context)
        var bitmap: Bitmap? = null
        try {
            bitmap = Bitmap.createBitmap(view.drawingCache, 0, 0, j, i + k)
        } catch (e: Exception) {
            if (e.message!!.contains("<= bitmap.height()")) {
                // java.lang.IllegalArgumentException: y + height <= bitmap.height()

                try {
                    bitmap = Bitmap.createBitmap(view.drawingCache, 0, 0, j, k)
                } catch (e: Exception) {
                    if (e.message!!.contains("<= bitmap.height()")) {
                        try {
                            bitmap = Bitmap.createBitmap(view.drawingCache, 0, 0, j, k - ScreenUtil.getStatusBarHeight())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        e.printStackTrace()
                    }
                }

            } else {
                e.printStackTrace()
            }
        }

        // The drawing cache is released whatever the crop outcome, and the result is null if every
        // attempt failed.
        view.destroyDrawingCache()
        view.isDrawingCacheEnabled = false
        return bitmap
    }

    interface BitmapCallback {
        fun onBitmapCreated(bitmap: Bitmap)
    }

    fun createBitmap(view: View, shotCallBack: BitmapCallback) {
        // Uses the view's current width and height, so the view must already be laid out. The
        // callback runs synchronously before this method returns.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        shotCallBack.onBitmapCreated(bitmap)
    }
}

/*
 * Converts a drawable to a bitmap. A BitmapDrawable hands back its own bitmap; any other drawable
 * is painted once onto a new ARGB_8888 canvas.
 */
package com.miretor.stl.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

object BitmapUtil {

    /**
     * Draws the drawable at its own size (1x1 when it has none); null gives null.
     */
    @JvmStatic
    fun toBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        // The bitmap returned here is the drawable's own object, so drawing on it changes the
        // drawable too.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val w = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val h = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bitmap
    }
}

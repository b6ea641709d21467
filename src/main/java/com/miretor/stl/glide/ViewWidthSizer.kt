/*
 * Sets a view to a fixed width once its bitmap arrives, keeping the height in the bitmap's
 * proportions.
 */
package com.miretor.stl.glide

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

class ViewWidthSizer(private val width: Int) : ViewCallback {

    override fun onSizeChanged(width: Int, height: Int) {}

    override fun onBitmapReady(view: View, bitmap: Bitmap?) {
        val params = view.layoutParams
        if (bitmap != null && bitmap.width != 0 && width != 0) {
            params.width = width
            // E.g. width 300 and a 600x400 bitmap give height 300*400/600 = 200, truncated by
            // integer division.
            params.height = width * bitmap.height / bitmap.width
            view.layoutParams = params
        }
    }

    override fun onLoadFailed(source: Any?, view: View, e: Throwable?) {

    }
}

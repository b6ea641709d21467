/*
 * Callbacks for a load into a view: the view with its bitmap, which may be null, or the failure
 * and its source.
 */
package com.miretor.stl.glide

import android.graphics.Bitmap
import android.view.View

interface ViewCallback {

    fun onSizeChanged(width: Int, height: Int)

    fun onBitmapReady(view: View, bitmap: Bitmap?)

    fun onLoadFailed(source: Any?, view: View, e: Throwable?)
}

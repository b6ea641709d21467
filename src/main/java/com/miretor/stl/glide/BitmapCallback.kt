/*
 * Callbacks for an asynchronous bitmap load: start with its placeholder, the finished Bitmap, or
 * failure.
 */
package com.miretor.stl.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

interface BitmapCallback {

    fun onSizeChanged(width: Int, height: Int)

    fun onResourceReady(resource: Bitmap)

    fun onLoadStarted(placeholder: Drawable?)

    fun onLoadFailed(errorDrawable: Drawable?)
}

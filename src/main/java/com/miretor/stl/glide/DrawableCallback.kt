/*
 * Callbacks for an asynchronous drawable load: start, the finished Drawable, or failure with its
 * error drawable.
 */
package com.miretor.stl.glide

import android.graphics.drawable.Drawable

interface DrawableCallback {

    fun onSizeChanged(width: Int, height: Int)

    fun onLoadStarted(placeholder: Drawable?)

    fun onLoadFailed(errorDrawable: Drawable?)

    fun onResourceReady(resource: Drawable)
}

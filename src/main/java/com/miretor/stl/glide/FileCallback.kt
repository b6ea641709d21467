/*
 * Callbacks for an asynchronous load that yields a File: start, the finished file, or failure.
 */
package com.miretor.stl.glide

import android.graphics.drawable.Drawable
import java.io.File

interface FileCallback {

    fun onSizeChanged(width: Int, height: Int)

    fun onLoadStarted(placeholder: Drawable?)

    fun onResourceReady(resource: File)

    fun onLoadFailed(errorDrawable: Drawable?)
}

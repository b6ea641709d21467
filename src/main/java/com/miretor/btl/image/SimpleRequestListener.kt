/*
 * Gives ImageLoader's file preload callbacks empty size, start and failure hooks, so subclasses
 * override only what they need.
 */
package com.miretor.btl.image

import android.graphics.drawable.Drawable
import com.miretor.stl.glide.FileCallback

abstract class SimpleRequestListener : FileCallback {
	override fun onSizeChanged(width: Int, height: Int) {

	}

	override fun onLoadStarted(placeholder: Drawable?) {
	}

	override fun onLoadFailed(fallback: Drawable?) {
	}

}

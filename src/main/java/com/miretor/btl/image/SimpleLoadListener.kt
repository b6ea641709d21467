/*
 * Gives ImageLoader's bitmap preload callbacks empty size, start and failure hooks, so subclasses
 * override only what they need.
 */
package com.miretor.btl.image

import android.graphics.drawable.Drawable
import com.miretor.stl.glide.BitmapCallback

abstract class SimpleLoadListener : BitmapCallback {
	override fun onSizeChanged(width: Int, height: Int) {

	}

	override fun onLoadStarted(placeholder: Drawable?) {
	}

	override fun onLoadFailed(fallback: Drawable?) {
	}
}

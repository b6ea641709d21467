/*
 * Gives ImageLoader's drawable preload callbacks empty size, start and failure hooks, so
 * subclasses override only what they need.
 */
package com.miretor.btl.image

import android.graphics.drawable.Drawable
import com.miretor.stl.glide.DrawableCallback

abstract class SimpleTargetListener : DrawableCallback {
	override fun onSizeChanged(width: Int, height: Int) {

	}

	override fun onLoadStarted(placeholder: Drawable?) {
	}

	override fun onLoadFailed(fallback: Drawable?) {
	}
}

package com.miretor.stl.glide.impl

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.util.Util

/**
 * A Target with a fixed size given in the constructor; it ignores requests and lifecycle events.
 *
 */
abstract class SizedTarget<Z> @JvmOverloads constructor(
    private val width: Int = Target.SIZE_ORIGINAL,
    private val height: Int = Target.SIZE_ORIGINAL
) : Target<Z> {

    /**
     * {@inheritDoc}
     *
     * This implementation returns `null`.
     */
    override fun getRequest(): Request? {
        // No request is stored, so this always returns null.
        return null
    }

    /**
     * {@inheritDoc}
     *
     * This implementation ignores the given request.
     */
    override fun setRequest(request: Request?) {
        // Do nothing.
    }

    /**
     * {@inheritDoc}
     *
     * This implementation calls [SizeReadyCallback.onSizeReady] immediately with the
     * width and height provided to the constructor or [Target.SIZE_ORIGINAL] if no explicit size was
     * provided in the constructor.
     */
    override fun getSize(cb: SizeReadyCallback) {
        // Both sizes come from the constructor. Without arguments, both default to
        // Target.SIZE_ORIGINAL.
        if (!Util.isValidDimensions(width, height)) {
            // The exception is raised when a size is requested, not at construction, so an invalid
            // size surfaces only once a load asks for it.
            throw IllegalArgumentException(
                "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                        + " width: " + width + " and height: " + height + ", either provide dimensions in the"
                        + " constructor or call override()"
            )
        }
        // Reports the size synchronously on the calling thread, without waiting for any layout.
        cb.onSizeReady(width, height)
    }

    /**
     * {@inheritDoc}
     *
     * This implementation ignores the given callback.
     */
    override fun removeCallback(cb: SizeReadyCallback) {
        // Do nothing.
    }

    /**
     * {@inheritDoc}
     *
     * This implementation does nothing.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        // Do nothing.
    }

    /**
     * {@inheritDoc}
     *
     * This implementation does nothing.
     */
    override fun onStart() {
        // Do nothing.
    }

    /**
     * {@inheritDoc}
     *
     * This implementation does nothing.
     */
    override fun onStop() {
        // Do nothing.
    }

    /**
     * {@inheritDoc}
     *
     * This implementation does nothing.
     */
    override fun onDestroy() {
        // Do nothing.
    }
}

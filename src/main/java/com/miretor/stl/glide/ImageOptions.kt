/*
 * Holds per-request image settings, set by chained calls on an instance from obtain() and read by
 * GlideImageManager.applyOptions. The -1 resource ids and the 0 sizes, radius and ratio are values
 * that applyOptions treats as unset.
 */
package com.miretor.stl.glide

import com.bumptech.glide.request.RequestOptions
import kotlin.jvm.JvmStatic

class ImageOptions private constructor() {

    /**
     * Drawable resource id, used only when above 0, so -1 means none; the same holds for error and
     * fallback.
     */
    var placeholder: Int = -1
        private set

    var error: Int = -1
        private set
    var fallback: Int = -1
        private set
    /**
     * Applied as a size override only when width and height are both above 0.
     */
    var width: Int = 0
        private set
    var height: Int = 0
        private set
    var isDiskCacheEnabled: Boolean = true
        private set
    var isMemoryCacheEnabled: Boolean = true
        private set
    val isCircleCrop: Boolean = false
    /**
     * Above 0 adds a RoundedCorners transform with this radius in pixels.
     */
    var cornerRadius: Int = 0
        private set
    var aspectRatio: Float = 0.toFloat()
        private set
    var extraOptions: Array<out RequestOptions>? = null
        private set

    fun setPlaceholder(placeholder: Int): ImageOptions {
        this.placeholder = placeholder
        return this
    }

    fun setCornerRadius(cornerRadius: Int): ImageOptions {
        this.cornerRadius = cornerRadius
        return this
    }

    fun setError(error: Int): ImageOptions {
        this.error = error
        return this
    }

    fun setFallback(fallback: Int): ImageOptions {
        this.fallback = fallback
        return this
    }

    fun setWidth(width: Int): ImageOptions {
        this.width = width
        return this
    }

    fun setHeight(height: Int): ImageOptions {
        this.height = height
        return this
    }

    fun setDiskCacheEnabled(diskCacheEnabled: Boolean): ImageOptions {
        isDiskCacheEnabled = diskCacheEnabled
        return this
    }

    fun setMemoryCacheEnabled(memoryCacheEnabled: Boolean): ImageOptions {
        isMemoryCacheEnabled = memoryCacheEnabled
        return this
    }

    /**
     * Stored as given; applyOptions applies them after every other setting, in array order.
     */
    fun setExtraOptions(vararg requestOptions: RequestOptions): ImageOptions {
        extraOptions = requestOptions
        return this
    }

    companion object {

        /**
         * Create a new [ImageOptions][ImageOptions] object
         *
         * @return ImageOptions
         */
        @JvmStatic
        fun obtain(): ImageOptions {
            // The constructor is private, so every instance starts here with the defaults above.
            return ImageOptions()
        }
    }
}

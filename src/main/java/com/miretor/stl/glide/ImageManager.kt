package com.miretor.stl.glide

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * Image loading facade, implemented with Glide.
 *
 * Contains the [loadInto], ([loadBitmap], [loadBitmapAsync], [loadDrawableAsync], [loadFileAsync]),
 * [preload] methods and the methods to clear and measure the image cache.
 */
interface ImageManager {

    /**
     * Loads the image into the given [ImageView], applying [options] or the default options.
     *
     *
     * @param view the image view to loading
     * @param source Obtained from multiple Uniform resource identifier, including URLs, file Uris, and resource Uris
     * @param sizer size listener for image view
     * @param options the loading image options
     * @see {[GlideImageManager]}
     */
    fun loadInto(view: ImageView?, source: Any?, sizer: ViewCallback?, options: ImageOptions?)


    /**
     * Set the default image option that will be applied when no options are given.
     * @param options the default options
     */
    fun setDefaultOptions(options: ImageOptions?)

    /**
     * Loading a bitmap from a given source
     *
     * @param source Obtained from multiple Uniform resource identifier, including URLs, file Uris, and resource Uris
     * @param width for resize width
     * @param height for resize height
     * @param options any options
     *
     * @return Bitmap
     */
   fun loadBitmap(source: Any?, width: Int, height: Int, options: ImageOptions?): Bitmap?

    /**
     * Loading a bitmap from a given source
     *
     * @param source Obtained from multiple Uniform resource identifier, including URLs, file Uris, and resource Uris
     * @param width for resize width
     * @param height for resize height
     * @param options any options
     * @param listener bitmap callback
     *
     * @see [BitmapCallback]
     */
   fun loadBitmapAsync(source: Any?, width: Int, height: Int, options: ImageOptions?, listener: BitmapCallback)

    /**
     * Loading a Drawable from a given source
     *
     * @param source Obtained from multiple Uniform resource identifier, including URLs, file Uris, and resource Uris
     * @param width for resize width
     * @param height for resize height
     * @param options any options
     * @param listener drawable callback
     *
     * @see [DrawableCallback]
     */
   fun loadDrawableAsync(source: Any?, width: Int, height: Int, options: ImageOptions?, listener: DrawableCallback)

    /**
     * Loading a file from a given source
     *
     * @param source Obtained from multiple Uniform resource identifier, including URLs, file Uris, and resource Uris
     * @param width for resize width
     * @param height for resize height
     * @param options any options
     * @param listener file callback
     *
     * @see [FileCallback]
     */
    fun loadFileAsync(source: Any?, width: Int, height: Int, options: ImageOptions?, listener: FileCallback)

    /**
     * pre load the image
     * @param source Obtained from multiple Uniform resource identifier, including URLs, file Uris, and resource Uris
     * @param width for resize width
     * @param height for resize height
     */
   fun preload(source: Any?, width: Int, height: Int)

    /** Cancels the preload of source at that size (-1, -1: the unsized one). */
    fun cancel(source: Any?, width: Int, height: Int)

    /**
     * clear the image cache at a specific location
     * @param cachePlaces flag int types, Defined as [ImageManager.MEMORY_PLACE] or [ImageManager.DISK_PLACE]
     */
    fun clearCache(vararg cachePlaces: Int)

    /**
     * clear the image cache at all cache place
     * @see [.clearCache]
     */
    fun clearAllCaches()

    /**
     * clear the memory cache
     */
   fun clearMemory()

    /**
     * trim memory
     */
    fun trimMemory()

    /**
     * get the image cache size
     */
    fun getCacheSize(): Long

    /**
     * Flags accepted by clearCache. GlideImageManager ignores values other than these two, and a
     * repeated flag repeats the clearing.
     */
    companion object {

        /**
         * cache at memory
         */
        const val MEMORY_PLACE: Int = 1

        /**
         * cache at disk
         */
        const val DISK_PLACE: Int = 2
    }
}

/*
 * Implements ImageManager on Glide's generated GlideApp API, always with the application context.
 * loadInto and the load methods build a request, pass it through applyOptions, then end in an
 * ImageView, a blocking submit, or a SizedTarget adapter that forwards to a callback. The
 * asynchronous loads must start on the main thread and the blocking load must not. Preload targets
 * are kept in a map keyed by source and size so cancel can clear them, and clearCache sends memory
 * work to the main thread and disk work off it.
 */
package com.miretor.stl.glide.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.miretor.stl.glide.BitmapCallback
import com.miretor.stl.glide.DrawableCallback
import com.miretor.stl.glide.FileCallback
import com.miretor.stl.glide.ImageManager
import com.miretor.stl.glide.ImageOptions
import com.miretor.stl.glide.ViewCallback
import java.io.File
import java.util.concurrent.ExecutionException

internal class GlideImageManager(private val appContext: Context) : ImageManager {

    /**
     * Used by applyOptions only when a call passes null options; if this is null too, the request
     * keeps Glide's defaults.
     */
    private var defaultOptions: ImageOptions? = null
    /**
     * Directory under the app cache dir that getCacheSize measures and clearAllCaches deletes.
     */
    private val cachePath: String = appContext.cacheDir.toString() + File.separator + "image_manager_disk_cache"

    /**
     * Sums file lengths under cachePath; an exception is printed and reported as size 0.
     */
    override fun getCacheSize(): Long {
        try {
            return getDirectorySize(File(cachePath))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }

    override fun setDefaultOptions(options: ImageOptions?) {
        defaultOptions = options
    }

    /**
     * Returns at once on a null view. The listener, when given, is attached before into(view)
     * starts the request, so it sees the first result.
     */
    override fun loadInto(view: ImageView?, source: Any?, callback: ViewCallback?, options: ImageOptions?) {
        if (view == null) return
        val requestDouble = GlideApp.with(appContext).load(source)

        applyOptions(options, requestDouble)

        if (callback != null) {
            requestDouble.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    callback.onLoadFailed(source, view, e)
                    // Returning false leaves Glide to handle the failure as usual, so the error or
                    // fallback drawable still reaches the view.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (resource != null) {
                        callback.onBitmapReady(view, drawableToBitmap(resource))
                    } else {
                        callback.onBitmapReady(view, null)
                    }
                    return false
                }

            })
        }

        requestDouble.into(view)
    }

    /**
     * Null options fall back to defaultOptions, and if both are null the request is left
     * untouched. Resource ids, sizes, radius and ratio apply only when above 0.
     */
    private fun applyOptions(options: ImageOptions?, requestDouble: GlideRequest<*>) {
        var options = options
        // fetch default options if not set
        if (options == null) {
            options = defaultOptions
        }
        if (options != null) {
            // Both cache switches are always written, so options with caches enabled still reset
            // skipMemoryCache to false and the disk strategy to AUTOMATIC.
            requestDouble.skipMemoryCache(!options.isMemoryCacheEnabled)
            requestDouble.diskCacheStrategy(if (options.isDiskCacheEnabled) DiskCacheStrategy.AUTOMATIC else DiskCacheStrategy.NONE)

            if (options.isCircleCrop) {
                requestDouble.circleCrop()
            }

            // A size is overridden only when both sides are positive; 300 by 0 leaves the target's
            // own size.
            if (options.width > 0 && options.height > 0) {
                requestDouble.override(options.width, options.height)
            }
            if (options.fallback > 0) {
                requestDouble.fallback(options.fallback)
            }
            if (options.error > 0) {
                requestDouble.error(options.error)
            }
            if (options.placeholder > 0) {
                requestDouble.placeholder(options.placeholder)
            }
            if (options.cornerRadius > 0) {
                requestDouble.transform(RoundedCorners(options.cornerRadius) as Transformation<Bitmap>)
            }

            // 设置长宽比
            val aspectRatio = options.aspectRatio
            if (aspectRatio > 0) {
                // Glide scales the resolved size by this factor and accepts only values from 0 to
                // 1; e.g. 0.5 on 400x300 loads 200x150.
                requestDouble.sizeMultiplier(options.aspectRatio)
            }

            val extraOptions = options.extraOptions
            // Applied last and in array order, so their settings sit on top of everything set
            // above.
            if (extraOptions != null && extraOptions.isNotEmpty()) {
                for (extraOption in extraOptions) {
                    requestDouble.apply(extraOption)
                }
            }
        }
    }

    /**
     * Blocks the calling thread until Glide delivers the bitmap; an interruption or a failed load
     * is printed and yields null.
     */
    override fun loadBitmap(
        source: Any?,
        width: Int,
        height: Int,
        options: ImageOptions?
    ): Bitmap? {
        // get() waits for the result, so a call from the main thread is refused with a
        // RuntimeException.
        if (ThreadUtil.isMainThread()) {
            throw RuntimeException("不能在UI线程中使用该方法...")
        }
        val requestBuilder = GlideApp.with(appContext).asBitmap().load(source)
        applyOptions(options, requestBuilder)
        var bitmap: Bitmap? = null
        try {
            // With both sizes positive, that exact size is requested; otherwise submit() loads at
            // the original size.
            bitmap = if (width > 0 && height > 0) {
                requestBuilder.submit(width, height).get()
            } else {
                requestBuilder.submit().get()
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * Must run on the main thread; results arrive through BitmapCallback via BitmapTargetAdapter.
     */
    override fun loadBitmapAsync(
        source: Any?,
        width: Int,
        height: Int,
        options: ImageOptions?,
        listener: BitmapCallback
    ) {
        if (!ThreadUtil.isMainThread()) {
            throw RuntimeException("不能在子线程中使用该方法...")
        }

        val builder = GlideApp.with(appContext).asBitmap()
        applyOptions(options, builder)

        builder.load(source)
        // Runs after applyOptions, so a positive width and height here replace any size from the
        // options.
        if (width > 0 && height > 0) {
            builder.override(width, height)
        }
        // With no override, the adapter's SizedTarget reports Target.SIZE_ORIGINAL, so the full
        // image is decoded.
        builder.into(BitmapTargetAdapter(listener))
    }

    /**
     * Same flow as loadBitmapAsync, delivering a Drawable through DrawableCallback.
     */
    override fun loadDrawableAsync(
        source: Any?,
        width: Int,
        height: Int,
        options: ImageOptions?,
        listener: DrawableCallback
    ) {
        if (!ThreadUtil.isMainThread()) {
            throw RuntimeException("不能在子线程中使用该方法...")
        }

        val builder = GlideApp.with(appContext).asDrawable()
        applyOptions(options, builder)

        builder.load(source)
        if (width > 0 && height > 0) {
            builder.override(width, height)
        }
        builder.into(DrawableTargetAdapter(listener))
    }

    /**
     * Same flow as loadBitmapAsync, delivering the loaded File through FileCallback.
     */
    override fun loadFileAsync(
        source: Any?,
        width: Int,
        height: Int,
        options: ImageOptions?,
        listener: FileCallback
    ) {
        if (!ThreadUtil.isMainThread()) {
            throw RuntimeException("不能在子线程中使用该方法...")
        }

        val builder = GlideApp.with(appContext).asFile()
        applyOptions(options, builder)

        builder.load(source)
        if (width > 0 && height > 0) {
            builder.override(width, height)
        }
        builder.into(FileTargetAdapter(listener))
    }

    /**
     * Preloads into Glide's caches with automatic disk caching and records the target under
     * preloadKey, directly on the main thread or else through ThreadUtil.post. No ImageOptions are
     * applied.
     */
    override fun preload(source: Any?, width: Int, height: Int) {
        if (ThreadUtil.isMainThread()) {
            val requestDouble = GlideApp.with(appContext).asBitmap().load(source).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            // A second preload with the same source and size replaces the entry, so cancel then
            // reaches only the latest target.
            preloads[preloadKey(source, width, height)] = if (width > 0 && height > 0) {
                requestDouble.override(width, height).preload(width, height)
            } else {
                requestDouble.preload()
            }
        } else {
            ThreadUtil.post(object : Runnable {
                override fun run() {
                    val requestDouble = GlideApp.with(appContext).asBitmap().load(source).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    preloads[preloadKey(source, width, height)] = if (width > 0 && height > 0) {
                        requestDouble.override(width, height).preload(width, height)
                    } else {
                        requestDouble.preload()
                    }
                }

            })
        }
    }

    /** Running preloads by source and size, so cancel can clear them. */
    private val preloads = HashMap<String, Target<*>>()

    /**
     * E.g. "a.png|100|50"; a null source gives "null|100|50". cancel must pass the same width and
     * height that preload got, since unsized loads keep their raw values in the key.
     */
    private fun preloadKey(source: Any?, width: Int, height: Int) = "$source|$width|$height"

    override fun cancel(source: Any?, width: Int, height: Int) {
        // Removes the entry and clears its target through Glide; an unknown key does nothing.
        val clear = Runnable { preloads.remove(preloadKey(source, width, height))?.let { GlideApp.with(appContext).clear(it) } }
        if (ThreadUtil.isMainThread()) clear.run() else ThreadUtil.post(clear)
    }

    /**
     * Handles each place in turn and ignores unknown values. Glide expects clearMemory on the main
     * thread and clearDiskCache off it, so each branch moves the work to the matching thread.
     */
    override fun clearCache(vararg cachePlaces: Int) {
        for (place in cachePlaces) {
            // Memory clearing runs on the main thread.
            if (place == ImageManager.MEMORY_PLACE) {
                if (ThreadUtil.isMainThread()) {
                    GlideApp.get(appContext).clearMemory()
                } else {
                    ThreadUtil.post(Runnable { GlideApp.get(appContext).clearMemory() })
                }
            } else if (place == ImageManager.DISK_PLACE) {
                if (ThreadUtil.isMainThread()) {
                    // Disk clearing blocks, so from the main thread it starts a new thread and
                    // returns before the clearing finishes.
                    Thread(object : Runnable {
                        override fun run() {
                            GlideApp.get(appContext).clearDiskCache()
                        }
                    }).start()
                } else {
                    GlideApp.get(appContext).clearDiskCache()
                }
            }
        }
    }

    /**
     * Clears memory, then Glide's disk cache, then deletes cachePath with its contents. From the
     * main thread the disk part runs on a new thread, where clearCache sees a worker thread and
     * clears the disk cache directly.
     */
    override fun clearAllCaches() {
        clearCache(ImageManager.MEMORY_PLACE)

        val clearDisk = Runnable {
            clearCache(ImageManager.DISK_PLACE)
            deleteFiles(cachePath, true)
        }
        if (ThreadUtil.isMainThread()) Thread(clearDisk).start() else clearDisk.run()
    }

    override fun clearMemory() {
        GlideApp.get(appContext).clearMemory()
    }

    override fun trimMemory() {
        GlideApp.get(appContext).trimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE)
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. Any other drawable is drawn onto a new
     * bitmap of its intrinsic size, or 1x1 when it reports none, as a ColorDrawable does; opaque
     * drawables use RGB_565, the rest ARGB_8888.
     */
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable is BitmapDrawable) {
            if (drawable.bitmap != null) {
                return drawable.bitmap
            }
        }
        val bitmap: Bitmap?
        if (drawable != null) {
            if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                )
            } else {
                bitmap = Bitmap.createBitmap(
                    1,
                    1,
                    if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                )
            }
            val canvas = Canvas(bitmap!!)
            // Stretches the drawable over the whole bitmap; this overwrites the drawable's own
            // bounds.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        } else {
            return null
        }
    }

    /**
     * Deletes children depth first, then the path itself when it is a file or a now-empty
     * directory. An empty or null path does nothing, and an exception is printed and ends the
     * walk.
     */
    private fun deleteFiles(path: String?, deleteSelf: Boolean) {
        if (!TextUtils.isEmpty(path)) {
            try {
                val file = File(path!!)
                if (file.isDirectory) {
                    for (file1 in file.listFiles()) {
                        deleteFiles(file1.absolutePath, true)
                    }
                }

                if (deleteSelf) {
                    if (!file.isDirectory) {
                        file.delete()
                    } else {
                        val files = file.listFiles()
                        if (files.isEmpty()) {
                            file.delete()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Adds up file lengths recursively. An exception, such as iterating a null listFiles() for a
     * missing directory, ends the walk and returns the total so far.
     */
    private fun getDirectorySize(file: File): Long {
        var fileSize: Long = 0
        try {
            for (aFileList in file.listFiles()) {
                fileSize = if (aFileList.isDirectory)
                    fileSize + getDirectorySize(aFileList)
                else
                    fileSize + aFileList.length()
            }
        } catch (e: Exception) {
        }

        return fileSize
    }

    /**
     * Forwards Glide's start, ready and failure events to the BitmapCallback; size and lifecycle
     * events stay with SizedTarget's defaults.
     */
    private class BitmapTargetAdapter(private val listener: BitmapCallback) : SizedTarget<Bitmap>() {

        override fun onLoadStarted(placeholder: Drawable?) {
            listener.onLoadStarted(placeholder)
        }

        override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
            listener.onResourceReady(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            listener.onLoadFailed(errorDrawable)
        }
    }

    /**
     * Same forwarding for FileCallback.
     */
    private class FileTargetAdapter(private val listener: FileCallback) : SizedTarget<File>() {

        override fun onLoadStarted(placeholder: Drawable?) {
            listener.onLoadStarted(placeholder)
        }

        override fun onResourceReady(resource: File, transition: com.bumptech.glide.request.transition.Transition<in File>?) {
            listener.onResourceReady(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            listener.onLoadFailed(errorDrawable)
        }
    }

    /**
     * Same forwarding for DrawableCallback.
     */
    private class DrawableTargetAdapter(private val listener: DrawableCallback) : SizedTarget<Drawable>() {

        override fun onLoadStarted(placeholder: Drawable?) {
            listener.onLoadStarted(placeholder)
        }

        override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
            listener.onResourceReady(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            listener.onLoadFailed(errorDrawable)
        }
    }
}

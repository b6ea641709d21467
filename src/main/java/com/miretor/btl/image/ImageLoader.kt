/*
 * Routes image requests through one ImageManager, held by a lazily created Builder that also keeps
 * the default ImageOptions. Display calls load into an ImageView, and preload calls hand a Bitmap,
 * File or Drawable to a callback. loadBitmap returns a Bitmap directly, and the remaining calls
 * clear caches or cancel. withImageDisplayLoader must be called on builder() before any request.
 * Calling withDisplayOption first also hands those defaults to the manager. Calls without a size
 * pass -1 for width and height.
 */
package com.miretor.btl.image

import android.graphics.Bitmap
import android.widget.ImageView
import com.miretor.stl.glide.BitmapCallback
import com.miretor.stl.glide.DrawableCallback
import com.miretor.stl.glide.FileCallback
import com.miretor.stl.glide.ImageManager
import com.miretor.stl.glide.ImageOptions
import com.miretor.stl.glide.ViewCallback
import com.miretor.stl.glide.ViewWidthSizer
import java.io.File

object ImageLoader {

	/**
	 * Null until builder() first runs; every access to loader goes through builder(), which
	 * creates it.
	 */
	private var builder: Builder? = null

	/**
	 * Reads a lateinit field, so this throws UninitializedPropertyAccessException until
	 * withImageDisplayLoader has been called.
	 */
	private val loader: ImageManager
		get() = builder().imageDisplayLoader

	/** 缓存容量 */
	val cacheSize: Long
		get() = loader.getCacheSize()

	/** 获取创建器，首次调用时创建 */
	@JvmStatic
	fun builder(): Builder {
		if (builder == null) {
			builder = Builder()
		}
		return builder!!
	}

	/** 调整imageview的高度：与宽度保持一致 */
	@JvmStatic
	fun adjustHeightToRatio(image: ImageView) {
		// The drawable must already be set; a null drawable fails on the bounds read below.
		val drawable = image.drawable
		val bounds = drawable.bounds
		val intrinsicWidth = bounds.width()
		val intrinsicHeight = bounds.height()
		val layoutParams = image.layoutParams
		val layoutWidth = layoutParams.width
		// Scales height by the bounds ratio: a layout width of 300 with 200x100 bounds gives
		// 300*100/200 = 150. Integer division truncates, and a zero bounds width throws
		// ArithmeticException. layoutParams.width must hold a pixel size, not a MATCH_PARENT or
		// WRAP_CONTENT constant.
		layoutParams.height = layoutWidth * intrinsicHeight / intrinsicWidth
		// Assigning the params back makes the view request a layout with the new height.
		image.layoutParams = layoutParams
	}

	// ---- 显示图片 ----

	/** 显示一张图片 */
	@JvmStatic
	fun display(image: ImageView, url: Any?) {
		// The receiver loader is evaluated before the argument, and its getter runs builder(), so
		// builder!! is non-null here. displayOption itself is still null if withDisplayOption was
		// never called.
		loader.loadInto(image, url, null, builder!!.displayOption)
	}

	/** 显示一张图片，并设置占位符 */
	@JvmStatic
	fun displayWithPlaceholder(image: ImageView, url: Any?, resource: Int) {
		// The default displayOption is not used.
		val option = ImageOptions.obtain()
				.setPlaceholder(resource)
		loader.loadInto(image, url, null, option)
	}

	/** 显示一张图片，并设置占位符和错误图片 */
	@JvmStatic
	fun displayWithPlaceholderAndError(image: ImageView, url: Any?, resource: Int, fallback: Int) {
		// resource serves as both the placeholder and the error image; only the fallback is
		// separate.
		val option = ImageOptions.obtain()
				.setPlaceholder(resource)
				.setError(resource)
				.setFallback(fallback)
		loader.loadInto(image, url, null, option)
	}

	/** 显示一张图片 */
	@JvmStatic
	fun displayWithListener(image: ImageView, url: Any?, imageLoadListener: ViewCallback) {
		loader.loadInto(image, url, imageLoadListener, builder!!.displayOption)
	}

	/** 显示一张图片 */
	@JvmStatic
	fun displayWithListenerAndOption(image: ImageView, url: Any?, imageLoadListener: ViewCallback, option: ImageOptions?) {
		// option may be null here, unlike in displayWithOption.
		loader.loadInto(image, url, imageLoadListener, option)
	}

	/** 显示一张图片 */
	@JvmStatic
	fun displayWithOption(image: ImageView, url: Any?, option: ImageOptions) {
		loader.loadInto(image, url, null, option)
	}

	/** 显示一张图片, 并限定宽度，高度按照比例处理 */
	@JvmStatic
	fun displayWithResIdAndOption(image: ImageView, url: Any?, width: Int, option: ImageOptions?) {
		// The width goes into the callback slot as a ViewWidthSizer, so this call cannot attach
		// another ViewCallback.
		loader.loadInto(image, url, ViewWidthSizer(width), option)
	}

	/** 显示一张图片, 并限定宽度，高度按照比例处理 */

	@JvmStatic
	fun displayWithResId(image: ImageView, url: Any?, resId: Int) {
		// resId is resolved to a pixel size and handed to ViewWidthSizer, in the same place that
		// displayWithResIdAndOption passes a width.
		val listener = ViewWidthSizer(image.resources.getDimensionPixelSize(resId))
		loader.loadInto(image, url, listener, builder!!.displayOption)
	}

	/** 显示一张图片 */
	@JvmStatic
	fun displayWithSize(image: ImageView, url: Any?, resource: Int, cornerRadius: Int) {
		// The options are built from scratch with only a corner radius and an error image; this
		// code does not apply displayOption.
		val option = ImageOptions.obtain()
				.setCornerRadius(cornerRadius)
				.setError(resource)
		loader.loadInto(image, url, null, option)
	}

	/** 显示一张图片 */
	@JvmStatic
	fun displayWithOptionRes(image: ImageView, url: Any?, cornerRadius: Int) {
		// A copy of the defaults with the radius; the shared defaults stay as they are.
		val defaults = builder!!.displayOption
		val option = ImageOptions.obtain().setCornerRadius(cornerRadius)
		// With no defaults set, the request carries only the corner radius.
		if (defaults != null) {
			option.setPlaceholder(defaults.placeholder).setError(defaults.error).setFallback(defaults.fallback)
					.setWidth(defaults.width).setHeight(defaults.height)
					.setDiskCacheEnabled(defaults.isDiskCacheEnabled).setMemoryCacheEnabled(defaults.isMemoryCacheEnabled)
			// Extra options are copied only when the defaults have some; the spread passes the
			// array on as varargs.
			defaults.extraOptions?.let { option.setExtraOptions(*it) }
		}
		loader.loadInto(image, url, null, option)
	}

	/** 显示本地图片 */
	@JvmStatic
	fun displayFile(image: ImageView, file: File?) {
		// A null file becomes a null url, which display forwards to loadInto unchanged.
		display(image, file?.absolutePath)
	}

	// ---- 预加载 ----

	/** 预加载一张图片 */
	@JvmStatic
	fun preload(url: Any?, listener: BitmapCallback) {
		// Passes -1 for both sizes, as every call here that takes no size does.
		loader.loadBitmapAsync(url, -1, -1, builder!!.displayOption, listener)
	}


	/** 预加载一张图片 */
	@JvmStatic
	fun preloadWithSize(url: Any?, width: Int, height: Int, listener: BitmapCallback) {
		loader.loadBitmapAsync(url, width, height, builder!!.displayOption, listener)
	}

	/** 预加载一张图片 */
	@JvmStatic
	fun preloadWithOption(url: Any?, option: ImageOptions, listener: BitmapCallback) {
		loader.loadBitmapAsync(url, -1, -1, option, listener)
	}

	/** 预加载一张图片 */
	@JvmStatic
	fun preloadWithSizeAndOption(url: Any?, width: Int, height: Int, option: ImageOptions, listener: BitmapCallback) {
		loader.loadBitmapAsync(url, width, height, option, listener)
	}

	/** 预加载一张图片 */
	@JvmStatic
	fun preloadWithRequestListener(url: Any?, listener: FileCallback) {
		loader.loadFileAsync(url, -1, -1, builder!!.displayOption, listener)
	}

	/** 预加载一张图片 */
	@JvmStatic
	fun preloadWithRequestOption(url: Any?, option: ImageOptions, listener: FileCallback) {
		loader.loadFileAsync(url, -1, -1, option, listener)
	}

	/** 预加载一张图片 */
	@JvmStatic
	fun preloadWithRequestSizeAndOption(url: Any?, width: Int, height: Int, option: ImageOptions, listener: FileCallback) {
		loader.loadFileAsync(url, width, height, option, listener)
	}

	/** 预加载一张图片 */
	@JvmStatic
	fun preloadWithTarget(url: Any?, listener: DrawableCallback) {
		loader.loadDrawableAsync(url, -1, -1, builder!!.displayOption, listener)
	}

	/** 预加载一张图片 */
	@JvmStatic
	fun preloadWithTargetOption(url: Any?, option: ImageOptions, listener: DrawableCallback) {
		loader.loadDrawableAsync(url, -1, -1, option, listener)
	}

	/** 预加载一张图片 */
	@JvmStatic
	fun preloadWithTargetSizeAndOption(url: Any?, width: Int, height: Int, option: ImageOptions, listener: DrawableCallback) {
		loader.loadDrawableAsync(url, width, height, option, listener)
	}

	// ---- 加载Bitmap ----

	/** 加载一张图片 */
	@JvmStatic
	fun loadBitmap(url: Any?, option: ImageOptions): Bitmap? {
		// Returns the result directly instead of through a callback, and the result may be null.
		return loader.loadBitmap(url, -1, -1, option)
	}

	/** 加载一张图片 */
	@JvmStatic
	fun loadBitmapWithSize(url: Any?, width: Int, height: Int, option: ImageOptions): Bitmap? {
		return loader.loadBitmap(url, width, height, option)
	}

	// ---- 取消加载 ----
	/** 清除内存缓存 */
	@JvmStatic
	fun clearMemory() {
		loader.clearMemory()
	}

	/** 清除磁盘缓存 */
	@JvmStatic
	fun clearDisk() {
		// Passes only the DISK_PLACE flag; clearCachePlaces lets callers pass several flags.
		loader.clearCache(ImageManager.DISK_PLACE)
	}

	/** 清除所有 */
	@JvmStatic
	fun pauseAll() {
		// Delegates to clearAllCaches, so it empties the caches rather than pausing requests.
		loader.clearAllCaches()
	}

	/** 取消预加载 */
	@JvmStatic
	fun cancel(url: Any?) {
		// Uses the same -1 sizes that the size-less preload calls pass.
		loader.cancel(url, -1, -1)
	}

	/** 预加载一张图片 */
	@JvmStatic
	fun preloadPath(url: String?, width: Int, height: Int) {
		loader.preload(url, width, height)
	}

	/**
	 *
	 * 清除缓存
	 *
	 *
	 * @param cachePlaces 缓存区域标志位
	 */
	@JvmStatic
	fun clearCachePlaces(vararg cachePlaces: Int) {
		// The vararg array is spread back into clearCache's own varargs.
		loader.clearCache(*cachePlaces)
	}

	/** 创建器 */
	class Builder {
		/**
		 * Must be set through withImageDisplayLoader before ImageLoader reads loader.
		 */
		lateinit var imageDisplayLoader: ImageManager

		fun withImageDisplayLoader(imageDisplayLoader: ImageManager): Builder {
			this.imageDisplayLoader = imageDisplayLoader
			// Hands over displayOption as it stands now, so withDisplayOption must come first for
			// the manager to receive those defaults. Setting it later only changes what
			// ImageLoader's own methods pass.
			imageDisplayLoader.setDefaultOptions(displayOption)
			return this
		}

		/**
		 * Stays null until withDisplayOption is called; until then, the calls that use the
		 * defaults pass a null option.
		 */
		var displayOption: ImageOptions? = null

		fun withDisplayOption(displayOption: ImageOptions): Builder {
			this.displayOption = displayOption
			return this
		}
	}
}

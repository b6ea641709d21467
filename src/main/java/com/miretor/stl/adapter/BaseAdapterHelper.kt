package com.miretor.stl.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.util.Linkify
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes

/**
 * Row holder for list adapters. It inflates one layout row, caches child views by id, and stores
 * itself as the row's tag so a recycled row leads back to the same helper.
 */
class BaseAdapterHelper internal constructor(private val context: Context?, parent: ViewGroup, layoutId: Int) : ViewHelper<BaseAdapterHelper> {

    /**
     * Maps view id to the view found. A stored null looks the same as an absent key, so an id
     * missing from the layout is searched again on every call.
     */
    private val views: SparseArray<View?>
    private val convertView: View
    /**
     * obtain always overwrites this. A value of -1 means no position was supplied.
     */
    private var position = 0

    init {
        views = SparseArray()
        // attachToRoot is false, so parent only supplies layout params. The adapter view adds the
        // row itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false)
        // obtain reads this tag back from convertView. Any other tag on the row view breaks reuse.
        itemView.setTag(this)
    }

    /**
     * Throws IllegalStateException when the helper was obtained without a position, since obtain
     * defaults it to -1.
     */
    fun requirePosition(): Int {
        check(position != -1) {
            "Use BaseAdapterHelper constructor " +
                    "with position if you need to retrieve the position."
        }
        return position
    }


    /**
     * Retrieve a view by its ID. If it is not cached yet, it is
     * looked up and added to the internal cache.
     *
     * @param viewId The view id.
     * @return The view, or null if it is not a [View]
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(viewId: Int): T? {
        // First lookup per id walks the view tree. Later calls for the same id return the cached
        // view.
        var viewT: View? = views.get(viewId)
        if (viewT == null) {
            viewT = itemView.findViewById(viewId)
            views.put(viewId, viewT)
        }
        // T is erased, so this cast is not checked here. Callers must ask for the view's actual
        // type, or the failure shows up where they use the result.
        return viewT as? T
    }


    /**
     * This method is the same as [.findCachedView]
     * except that it is not generic.
     *
     * @param viewId The view id.
     * @return The view
     */
    override fun getView(viewId: Int): View? {
        return findCachedView<View>(viewId)
    }

    /**
     * Will return the convertView.
     */
    override val itemView: View
        get() = convertView //View inflated for this helper

    /**
     * Will set the text of a TextView.
     *
     * @param viewId The view id.
     * @param value  The text to put in the text view.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setText2(viewId: Int, value: String?): BaseAdapterHelper {
        val view = findCachedView<TextView>(viewId)
        view?.text = value
        return this
    }

    // Will set the text of a TextView from any CharSequence
    override fun setText3(viewId: Int, value: CharSequence?): BaseAdapterHelper {
        val view = findCachedView<TextView>(viewId)
        view?.text = value
        return this
    }

    /**
     * Will set the text of a TextView.
     *
     * @param viewId The view id.
     * @param textRes A string resource id.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setTextResource2(viewId: Int, @StringRes textRes: Int): BaseAdapterHelper {
        val view = findCachedView<TextView>(viewId)
        view?.setText(textRes)
        return this
    }

    /**
     * Will set the image of an ImageView from a resource id.
     *
     * @param viewId     The view id.
     * @param imageResId The image resource id.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setImageResource2(viewId: Int, imageResId: Int): BaseAdapterHelper {
        val view = findCachedView<ImageView>(viewId)
        if (view != null) {
            view.setImageResource(imageResId)
        }
        return this
    }

    /**
     * Will set background color of a view.
     *
     * @param viewId The view id.
     * @param color  A color, not a resource id.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setBackgroundColor2(viewId: Int, color: Int): BaseAdapterHelper {
        val view = findCachedView<View>(viewId)
        if (view != null) {
            view.setBackgroundColor(color)
        }
        return this
    }

    /**
     * Will set background of a view.
     *
     * @param viewId       The view id.
     * @param backgroundRes A resource to use as a background.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setBackgroundResource2(viewId: Int, backgroundRes: Int): BaseAdapterHelper {
        val view = findCachedView<View>(viewId)
        if (view != null) {
            view.setBackgroundResource(backgroundRes)
        }
        return this
    }

    /**
     * Will set text color of a TextView.
     *
     * @param viewId The view id.
     * @param textColor  The text color (not a resource id).
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setTextColor2(viewId: Int, textColor: Int): BaseAdapterHelper {
        val view = findCachedView<TextView>(viewId)
        if (view != null) {
            view.setTextColor(textColor)
        }
        return this
    }

    /**
     * Will set the text color by a color resource id.
     *
     * @param viewId The view id.
     * @param colorRes The color resource id.
     * @return The BaseAdapterHelper for chaining.
     */
    @Suppress("DEPRECATION")
    override fun setTextColorResource2(viewId: Int, @ColorRes colorRes: Int): BaseAdapterHelper {
        val view = findCachedView<TextView>(viewId)
        // Without a context this does nothing. The getColor(int) overload is deprecated, hence the
        // suppression.
        if (context != null && view != null) {
            view.setTextColor(context.resources.getColor(colorRes))
        }
        return this
    }

    /**
     * Will set the image of an ImageView from a drawable.
     *
     * @param viewId   The view id.
     * @param drawable The image drawable.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setImageDrawable2(viewId: Int, drawable: Drawable?): BaseAdapterHelper {
        val view = findCachedView<ImageView>(viewId)
        if (view != null) {
            view.setImageDrawable(drawable)
        }
        return this
    }

    /**
     * Will set the image of an ImageView from a bitmap.
     */
    override fun setImageBitmap2(viewId: Int, bitmap: Bitmap?): BaseAdapterHelper {
        val view = findCachedView<ImageView>(viewId)
        if (view != null) {
            view.setImageBitmap(bitmap)
        }
        return this
    }

    /**
     * Will set the alpha of a view.
     * Alpha between 0-1.
     */
    override fun setAlpha2(viewId: Int, value: Float): BaseAdapterHelper {
        // API 11 and later set the alpha directly. Older levels fake it with an animation.
        if (Build.VERSION.SDK_INT >= 11) {
            val view = findCachedView<View>(viewId)
            if (view != null) {
                view.alpha = value
            }
        } else {
            // Pre-honeycomb hack to set Alpha value
            val alpha: AlphaAnimation = AlphaAnimation(value, value)
            // Zero duration with fillAfter leaves the view drawn at the end alpha right away and
            // keeps it there.
            alpha.setDuration(0)
            alpha.setFillAfter(true)
            val view = findCachedView<View>(viewId)
            if (view != null) {
                view.startAnimation(alpha)
            }
        }
        return this
    }

    /**
     * visibility expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    override fun setVisibility2(viewId: Int, visibility: Int): BaseAdapterHelper {
        val view = findCachedView<View>(viewId)
        if (view != null) {
            view.visibility = visibility
        }
        return this
    }


    /**
     * Add links into a TextView.
     */
    override fun applyLinkify(viewId: Int): BaseAdapterHelper {
        val view = findCachedView<TextView>(viewId)
        if (view != null) {
            // Links only the text currently in the view, so call this after setting the text. A
            // later setText replaces the links.
            Linkify.addLinks(view, Linkify.ALL)
        }
        return this
    }

    /**
     * Will set the typeface of a TextView and paint flag on view.
     *
     * @param viewId The view id.
     * @param typeface The typeface.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setTypeface2(viewId: Int, typeface: Typeface): BaseAdapterHelper {
        val view = findCachedView<TextView>(viewId)
        view?.typeface = typeface
        if (view != null) {
            // ORs the subpixel flag in and keeps the view's other paint flags.
            view.paintFlags = view.paintFlags or Paint.SUBPIXEL_TEXT_FLAG
        }
        return this
    }

    /**
     * Will set the typeface to views and attach the subpixel text paint flag.
     *
     * @param typeface The typeface.
     * @param viewIds The view ids.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setTypefaceForViews(typeface: Typeface, vararg viewIds: Int): BaseAdapterHelper {
        for (viewId in viewIds) {
            var view = findCachedView<TextView>(viewId)
            view?.typeface = typeface
            if (view != null) {
                view.paintFlags = view.paintFlags or Paint.SUBPIXEL_TEXT_FLAG
            }
        }
        return this
    }

    /**
     * Will set progress of a ProgressBar.
     *
     * @param viewId   The view id.
     * @param progress The progress.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setProgress2(viewId: Int, progress: Int): BaseAdapterHelper {
        val view = findCachedView<ProgressBar>(viewId)
        if (view != null) {
            view.progress = progress
        }
        return this
    }

    /**
     * Will set progress and max progress of a ProgressBar.
     *
     * @param viewId   The view id.
     * @param progress The progress.
     * @param max The max value of a ProgressBar.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setProgressAndMax(viewId: Int, progress: Int, max: Int): BaseAdapterHelper {
        // Max goes first because ProgressBar clamps progress to the current max. With an old max
        // of 100, setting progress 150 before max 200 would leave 100.
        val view = findCachedView<ProgressBar>(viewId)
        if (view != null) {
            view.max = max
        }
        if (view != null) {
            view.progress = progress
        }
        return this
    }

    /**
     * Will set the max value of a ProgressBar.
     *
     * @param viewId The view id.
     * @param max    The max value of a ProgressBar.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setMax2(viewId: Int, max: Int): BaseAdapterHelper {
        val view = findCachedView<ProgressBar>(viewId)
        if (view != null) {
            view.max = max
        }
        return this
    }

    /**
     * Will set rating of a RatingBar.
     *
     * @param viewId The view id.
     * @param rating The rating.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setRating2(viewId: Int, rating: Float): BaseAdapterHelper {
        val view = findCachedView<RatingBar>(viewId)
        if (view != null) {
            view.rating = rating
        }
        return this
    }

    /**
     * Will set rating an max value of a RatingBar.
     *
     * @param viewId The view id.
     * @param rating The rating.
     * @param max The range of the RatingBar.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setRatingAndMax(viewId: Int, rating: Float, max: Int): BaseAdapterHelper {
        // RatingBar turns a rating into progress using the current max, so max is set before
        // rating.
        val view = findCachedView<RatingBar>(viewId)
        if (view != null) {
            view.max = max
        }
        if (view != null) {
            view.rating = rating
        }
        return this
    }

    /**
     * Will set the on click listener of a view.
     *
     * @param viewId   The view id.
     * @param listener The on click listener;
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setOnClickListener2(viewId: Int, listener: View.OnClickListener): BaseAdapterHelper {
        val view = findCachedView<View>(viewId)
        if (view != null) {
            view.setOnClickListener(listener)
        }
        return this
    }

    /**
     * Will set the on touch listener of a view.
     *
     * @param viewId   The view id.
     * @param listener The on touch listener;
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setOnTouchListener2(viewId: Int, listener: View.OnTouchListener): BaseAdapterHelper {
        val view = findCachedView<View>(viewId)
        if (view != null) {
            view.setOnTouchListener(listener)
        }
        return this
    }

    /**
     * Will set the on long click listener of a view.
     *
     * @param viewId   The view id.
     * @param listener The on long click listener;
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setOnLongClickListener2(viewId: Int, listener: View.OnLongClickListener): BaseAdapterHelper {
        val view = findCachedView<View>(viewId)
        if (view != null) {
            view.setOnLongClickListener(listener)
        }
        return this
    }

    /**
     * Will set the on click listener of an AdapterView.
     *
     * @param viewId   The view id.
     * @param listener The on item click listener;
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setOnItemClickListener2(viewId: Int, listener: AdapterView.OnItemClickListener): BaseAdapterHelper {
        val view = findCachedView<AdapterView<Adapter>>(viewId)
        if (view != null) {
            view.onItemClickListener = listener
        }
        return this
    }

    /**
     * Will set the on long click listener of an AdapterView.
     *
     * @param viewId   The view id.
     * @param listener The on item long click listener;
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setOnItemLongClickListener2(viewId: Int, listener: AdapterView.OnItemLongClickListener): BaseAdapterHelper {
        val view = findCachedView<AdapterView<Adapter>>(viewId)
        if (view != null) {
            view.onItemLongClickListener = listener
        }
        return this
    }

    /**
     * Will set the on selected listener of an AdapterView.
     *
     * @param viewId   The view id.
     * @param listener The on item selected click listener;
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setOnItemSelectedListener2(viewId: Int, listener: AdapterView.OnItemSelectedListener): BaseAdapterHelper {
        val view = findCachedView<AdapterView<Adapter>>(viewId)
        if (view != null) {
            view.onItemSelectedListener = listener
        }
        return this
    }

    /**
     * Will set the tag of a view.
     *
     * @param viewId The view id.
     * @param tag The tag;
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setTag3(viewId: Int, tag: Any): BaseAdapterHelper {
        val view = findCachedView<View>(viewId)
        if (view != null) {
            view.tag = tag
        }
        return this
    }

    /**
     * Will set the tag of a view.
     *
     * @param viewId The view id.
     * @param key The key of tag;
     * @param tag The tag;
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setTagWithKey2(viewId: Int, key: Int, tag: Any): BaseAdapterHelper {
        val view = findCachedView<View>(viewId)
        if (view != null) {
            view.setTag(key, tag)
        }
        return this
    }

    /**
     * Will check a [Checkable] view
     * (this can be either a CheckBox, Switch, RadioButton, CheckedTextView...).
     *
     * @param viewId The view id.
     * @param checked True to check the Checkable or false to un-check.
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setChecked2(viewId: Int, checked: Boolean): BaseAdapterHelper {
        val view = findCachedView<View>(viewId)

        // Views that are not Checkable, or ids not found, are skipped silently.
        if (view is Checkable) {
            val checkable = view as Checkable
            checkable.setChecked(checked)
        }
        return this
    }

    /**
     * Will set the adapter of a AdapterView.
     *
     * @param viewId The view id.
     * @param adapter The adapter;
     * @return The BaseAdapterHelper for chaining.
     */
    override fun setAdapter2(viewId: Int, adapter: Adapter): BaseAdapterHelper {
        val view = findCachedView<AdapterView<Adapter>>(viewId)
        if (view != null) {
            view.adapter = adapter
        }
        return this
    }

    companion object {
        @JvmOverloads
        fun obtain(context: Context, convertView: View?, parent: ViewGroup, layoutResId: Int, position: Int = -1): BaseAdapterHelper {
            // A null convertView means a fresh row: inflate it and build a new helper.
            return if (convertView == null) {
                val holder = BaseAdapterHelper(context, parent, layoutResId)
                holder.position = position
                holder
            } else {
                // A reused row must have been made by this helper. Otherwise the cast throws.
                // layoutResId is ignored here, so convertView must come from the same layout.
                val holder: BaseAdapterHelper = convertView.tag as BaseAdapterHelper
                holder.position = position
                holder
            }
        }
    }
}

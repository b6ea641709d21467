/*
 * Binds data to the child views of one RecyclerView item through chained calls that each return
 * the holder. Every set* method from ViewHolderOps forwards to a matching public apply* method.
 * Each apply* method finds the child by id through findCachedView, which keeps every view it finds
 * in viewCache so later calls with the same id skip the tree search, and changes the view when one
 * is found. On creation the holder stores itself as the item view's tag, and the optional context
 * is used only to resolve color resources.
 */
package com.miretor.stl.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.util.Linkify
import android.util.SparseArray
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * 适用于 RecycleView
 * 采用链式调用
 * rvAdapter.onBindViewHolder
 * vh.setText().setAlpha()
 * 此举可以简化绑定view代码
 */

open class ViewHolderHelper constructor(private val context: Context?, private val view: View) :
    RecyclerView.ViewHolder(view), ViewHolderOps<ViewHolderHelper> {
    /**
     * Per-holder map from view id to child view; it stays valid for the holder's life because the
     * item view it searches never changes.
     */
    private val viewCache: SparseArray<View> = SparseArray()

    init {
        // Lets code that holds only the item view, such as a listener, get the helper back from
        // the view's tag; this replaces any tag the layout set on the root view.
        view.tag = this
    }

    /**
     * Returns the constructor view, the same view passed to RecyclerView.ViewHolder, to satisfy
     * ViewHolderOps.
     */
    final override val itemView: View
        get() = view

    /**
     * Each interface setter below only forwards its arguments to the apply* method of the same
     * meaning and returns that result, which is this holder, so a chain such as
     * setText(...).setAlpha(...) keeps acting on one item.
     */
    override fun setAlpha(id: Int, alpha: Float): ViewHolderHelper {
        return applyAlpha(id, alpha)
    }

    override fun setRatingWithMax(id: Int, rating: Float, max: Int): ViewHolderHelper {
        return applyRatingWithMax(id, rating, max)
    }

    override fun setTextResource(id: Int, resId: Int): ViewHolderHelper {
        return applyTextResource(id, resId)
    }

    override fun setProgressWithMax(id: Int, progress: Int, max: Int): ViewHolderHelper {
        return applyProgressWithMax(id, progress, max)
    }

    override fun setTagWithKey(id: Int, key: Int, tag: Any): ViewHolderHelper {
        return applyTagWithKey(id, key, tag)
    }

    override fun setImageBitmap(id: Int, bitmap: Bitmap?): ViewHolderHelper {
        return applyImageBitmap(id, bitmap)
    }

    override fun setTypeface(id: Int, typeface: Typeface): ViewHolderHelper {
        return applyTypeface(id, typeface)
    }

    override fun setImageDrawable(id: Int, drawable: Drawable?): ViewHolderHelper {
        return applyImageDrawable(id, drawable)
    }

    override fun setOnClickListener(id: Int, listener: View.OnClickListener): ViewHolderHelper {
        return applyOnClickListener(id, listener)
    }

    override fun setOnLongClickListener(id: Int, listener: View.OnLongClickListener): ViewHolderHelper {
        return applyOnLongClickListener(id, listener)
    }

    override fun setOnTouchListener(id: Int, listener: View.OnTouchListener): ViewHolderHelper {
        return applyOnTouchListener(id, listener)
    }

    override fun setAdapter(id: Int, adapter: Adapter): ViewHolderHelper {
        return applyAdapter(id, adapter)
    }

    override fun setOnItemClickListener(
        id: Int,
        listener: AdapterView.OnItemClickListener
    ): ViewHolderHelper {
        return applyOnItemClickListener(id, listener)
    }

    override fun setOnItemLongClickListener(id: Int, listener: AdapterView.OnItemLongClickListener): ViewHolderHelper {
        return applyOnItemLongClickListener(id, listener)
    }

    override fun setOnItemSelectedListener(id: Int, listener: AdapterView.OnItemSelectedListener): ViewHolderHelper {
        return applyOnItemSelectedListener(id, listener)
    }

    override fun setText(id: Int, sequence: CharSequence?): ViewHolderHelper {
        return applyText(id, sequence)
    }

    override fun setTag(id: Int, tag: Any): ViewHolderHelper {
        return applyTag(id, tag)
    }

    override fun setText(id: Int, text: String?): ViewHolderHelper {
        return applyText(id, text)
    }

    override fun setChecked(id: Int, checked: Boolean): ViewHolderHelper {
        return applyChecked(id, checked)
    }

    override fun setTypefaceToViews(typeface: Typeface, vararg viewIds: Int): ViewHolderHelper {
        return applyTypefaceToViews(typeface, *viewIds)
    }

    override fun linkify(id: Int): ViewHolderHelper {
        return applyLinkify(id)
    }

    override fun setRating(id: Int, rating: Float): ViewHolderHelper {
        return applyRating(id, rating)
    }

    override fun setImageResource(id: Int, resId: Int): ViewHolderHelper {
        return applyImageResource(id, resId)
    }

    override fun setBackgroundColor(id: Int, color: Int): ViewHolderHelper {
        return applyBackgroundColor(id, color)
    }

    override fun setBackgroundResource(id: Int, resId: Int): ViewHolderHelper {
        return applyBackgroundResource(id, resId)
    }

    override fun setTextColor(id: Int, color: Int): ViewHolderHelper {
        return applyTextColor(id, color)
    }

    override fun setTextColorResource(id: Int, resId: Int): ViewHolderHelper {
        return applyTextColorResource(id, resId)
    }

    override fun setVisibility(id: Int, visibility: Int): ViewHolderHelper {
        return applyVisibility(id, visibility)
    }

    override fun setProgress(id: Int, progress: Int): ViewHolderHelper {
        return applyProgress(id, progress)
    }

    override fun setMax(id: Int, max: Int): ViewHolderHelper {
        return applyMax(id, max)
    }

    private fun <T : View> findCachedView(id: Int): T? {
        // A hit returns the stored view with no tree search; a miss runs findViewById on the item
        // view and stores the result, and because a stored null reads back as null, an absent id
        // is searched again on the next call.
        var view = viewCache[id]
        if (view == null) {
            view = this.view.findViewById(id)
            viewCache.put(id, view)
        }
        // T is not reified, so this cast does not check the view type; the caller must pass an id
        // whose view really is a T.
        return view as? T
    }

    /**
     * Public read of the same cache, for views that the setters do not cover.
     */
    override fun <T : View> getView(id: Int): T? {
        return findCachedView(id)
    }

    fun applyText(id: Int, text: String?): ViewHolderHelper {
        findCachedView<TextView>(id)?.text = text
        return this
    }

    fun applyText(id: Int, sequence: CharSequence?): ViewHolderHelper {
        findCachedView<TextView>(id)?.text = sequence
        return this
    }

    fun applyTextResource(id: Int, resId: Int): ViewHolderHelper {
        findCachedView<TextView>(id)?.setText(resId)
        return this
    }

    fun applyImageResource(id: Int, resId: Int): ViewHolderHelper {
        findCachedView<ImageView>(id)?.setImageResource(resId)
        return this
    }

    fun applyBackgroundColor(id: Int, color: Int): ViewHolderHelper {
        findCachedView<View>(id)?.setBackgroundColor(color)
        return this
    }

    fun applyBackgroundResource(id: Int, resId: Int): ViewHolderHelper {
        findCachedView<View>(id)?.setBackgroundResource(resId)
        return this
    }

    fun applyTextColor(id: Int, color: Int): ViewHolderHelper {
        findCachedView<TextView>(id)?.setTextColor(color)
        return this
    }

    fun applyTextColorResource(id: Int, resId: Int): ViewHolderHelper {
        val view: TextView? = findCachedView(id)
        // Nothing happens without a context, because the color resource must be resolved through
        // context.resources before it reaches the TextView.
        if (null != context && null != view) {
            view.setTextColor(context.resources.getColor(resId))
        }
        return this
    }

    fun applyImageDrawable(id: Int, drawable: Drawable?): ViewHolderHelper {
        findCachedView<ImageView>(id)?.setImageDrawable(drawable)
        return this
    }

    fun applyImageBitmap(id: Int, bitmap: Bitmap?): ViewHolderHelper {
        findCachedView<ImageView>(id)?.setImageBitmap(bitmap)
        return this
    }

    fun applyAlpha(id: Int, alpha: Float): ViewHolderHelper {
        // From Honeycomb on, the view's alpha property is set directly; below it, a zero-length
        // AlphaAnimation from alpha to the same alpha with fillAfter keeps the view drawn at that
        // alpha after the animation ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findCachedView<View>(id)?.alpha = alpha
        } else {
            val alphaAnimation =
                AlphaAnimation(alpha, alpha)
            alphaAnimation.duration = 0
            alphaAnimation.fillAfter = true
            findCachedView<View>(id)?.startAnimation(alphaAnimation)
        }
        return this
    }

    fun applyVisibility(id: Int, visibility: Int): ViewHolderHelper {
        findCachedView<View>(id)?.visibility = visibility
        return this
    }

    fun applyLinkify(id: Int): ViewHolderHelper {
        val view: TextView? = findCachedView(id)
        view?.let {
            // Scans the current text and turns every match of the Linkify.ALL patterns into a
            // clickable span, so call it after the text is set; text set later replaces those
            // spans.
            Linkify.addLinks(it, Linkify.ALL)
        }
        return this
    }

    fun applyTypeface(id: Int, typeface: Typeface): ViewHolderHelper {
        val view: TextView? = findCachedView(id)
        view?.typeface = typeface

        // OR-ing adds subpixel text positioning to the paint while keeping every flag already set.
        view?.paintFlags = view!!.paintFlags or Paint.SUBPIXEL_TEXT_FLAG
        return this
    }

    fun applyTypefaceToViews(typeface: Typeface, vararg viewIds: Int): ViewHolderHelper {
        // Applies the same typeface and subpixel flag as applyTypeface to each id in order; an
        // empty id list leaves every view unchanged.
        for (viewId in viewIds) {
            val view: TextView? = findCachedView(viewId)
            view?.typeface = typeface
            view?.paintFlags = view!!.paintFlags or Paint.SUBPIXEL_TEXT_FLAG
        }
        return this
    }

    fun applyProgress(id: Int, progress: Int): ViewHolderHelper {
        findCachedView<ProgressBar>(id)?.progress = progress
        return this
    }

    fun applyProgressWithMax(id: Int, progress: Int, max: Int): ViewHolderHelper {
        val view: ProgressBar? = findCachedView(id)
        // Max is set before progress because ProgressBar clamps progress to the current max: with
        // max 100 and a call with progress 150 and max 200, setting progress first would store
        // 100, while this order stores 150.
        view?.max = max
        view?.progress = progress
        return this
    }

    fun applyMax(id: Int, max: Int): ViewHolderHelper {
        findCachedView<ProgressBar>(id)?.max = max
        return this
    }

    fun applyRating(id: Int, rating: Float): ViewHolderHelper {
        findCachedView<RatingBar>(id)?.rating = rating
        return this
    }

    fun applyRatingWithMax(id: Int, rating: Float, max: Int): ViewHolderHelper {
        val view: RatingBar? = findCachedView(id)
        // Same order as applyProgressWithMax, so the new max is in place before the rating is set.
        view?.max = max
        view?.rating = rating
        return this
    }

    fun applyOnClickListener(id: Int, listener: View.OnClickListener): ViewHolderHelper {
        findCachedView<View>(id)?.setOnClickListener(listener)
        return this
    }

    fun applyOnTouchListener(id: Int, listener: View.OnTouchListener): ViewHolderHelper {
        findCachedView<View>(id)?.setOnTouchListener(listener)
        return this
    }

    fun applyOnLongClickListener(id: Int, listener: View.OnLongClickListener): ViewHolderHelper {
        findCachedView<View>(id)?.setOnLongClickListener(listener)
        return this
    }

    fun applyOnItemClickListener(id: Int, listener: AdapterView.OnItemClickListener): ViewHolderHelper {
        // This and the next two item listeners need the id to name an AdapterView, such as a
        // ListView or Spinner.
        findCachedView<AdapterView<*>>(id)?.onItemClickListener = listener
        return this
    }

    fun applyOnItemLongClickListener(id: Int, listener: AdapterView.OnItemLongClickListener): ViewHolderHelper {
        findCachedView<AdapterView<*>>(id)?.onItemLongClickListener = listener
        return this
    }

    fun applyOnItemSelectedListener(id: Int, listener: AdapterView.OnItemSelectedListener): ViewHolderHelper {
        findCachedView<AdapterView<*>>(id)?.onItemSelectedListener = listener
        return this
    }

    fun applyTag(id: Int, tag: Any): ViewHolderHelper {
        findCachedView<View>(id)?.tag = tag
        return this
    }

    fun applyTagWithKey(id: Int, key: Int, tag: Any): ViewHolderHelper {
        // Android requires key to be a resource id declared by the app; View.setTag(key, tag)
        // throws IllegalArgumentException otherwise.
        findCachedView<View>(id)?.setTag(key, tag)
        return this
    }

    fun applyChecked(id: Int, checked: Boolean): ViewHolderHelper {
        val view: View? = findCachedView(id)
        // Only views that implement Checkable, such as CheckBox or Switch, change; any other view
        // under this id is left as it is.
        if (view is Checkable) {
            (view as Checkable).isChecked = checked
        }
        return this
    }

    fun applyAdapter(id: Int, adapter: Adapter): ViewHolderHelper {
        // The view is read as AdapterView<Adapter> so that any Adapter can be assigned; the new
        // adapter replaces the one the view had.
        findCachedView<AdapterView<Adapter>>(id)?.adapter = adapter
        return this
    }


}

/*
 * Declares a chained binder for one row's views. Each setter takes a view id, applies one value or
 * listener to that view, and returns T, so calls can be strung together, as in helper.setText2(a,
 * s).setVisibility2(b, v). The row's root view is itemView.
 */
package com.miretor.stl.adapter

import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Adapter
import android.widget.AdapterView

/**
 * Chainable view binding of a list row (BaseAdapterHelper): each setter finds the view by id in the
 * row and returns the helper T.
 */
interface ViewHelper<T> {
    val itemView: View

    /**
     * This is the only lookup in the interface, and it may return null; the setters return the
     * helper instead.
     */
    fun getView(viewId: Int): View?
    fun setText2(viewId: Int, value: String?): T
    /**
     * Takes a CharSequence, so styled text can be passed where setText2 takes only a String; both
     * accept null.
     */
    fun setText3(viewId: Int, value: CharSequence?): T
    fun setTextResource2(viewId: Int, textRes: Int): T
    fun setImageResource2(viewId: Int, imageResId: Int): T
    fun setBackgroundColor2(viewId: Int, color: Int): T
    fun setBackgroundResource2(viewId: Int, backgroundRes: Int): T
    fun setTextColor2(viewId: Int, textColor: Int): T
    fun setTextColorResource2(viewId: Int, colorRes: Int): T
    /**
     * The drawable and bitmap setters accept null, unlike the typeface and listener setters.
     */
    fun setImageDrawable2(viewId: Int, drawable: Drawable?): T
    fun setImageBitmap2(viewId: Int, bitmap: Bitmap?): T
    fun setAlpha2(viewId: Int, value: Float): T
    fun setVisibility2(viewId: Int, visibility: Int): T
    fun applyLinkify(viewId: Int): T
    fun setTypeface2(viewId: Int, typeface: Typeface): T
    /**
     * The vararg takes any number of ids, including none, and applies the one typeface to each.
     */
    fun setTypefaceForViews(typeface: Typeface, vararg viewIds: Int): T
    fun setProgress2(viewId: Int, progress: Int): T
    /**
     * Sets progress and max in one call, where setProgress2 and setMax2 each set one of them.
     */
    fun setProgressAndMax(viewId: Int, progress: Int, max: Int): T
    fun setMax2(viewId: Int, max: Int): T
    fun setRating2(viewId: Int, rating: Float): T
    fun setRatingAndMax(viewId: Int, rating: Float, max: Int): T
    fun setOnClickListener2(viewId: Int, listener: View.OnClickListener): T
    fun setOnTouchListener2(viewId: Int, listener: View.OnTouchListener): T
    fun setOnLongClickListener2(viewId: Int, listener: View.OnLongClickListener): T
    fun setOnItemClickListener2(viewId: Int, listener: AdapterView.OnItemClickListener): T
    fun setOnItemLongClickListener2(viewId: Int, listener: AdapterView.OnItemLongClickListener): T
    fun setOnItemSelectedListener2(viewId: Int, listener: AdapterView.OnItemSelectedListener): T
    fun setTag3(viewId: Int, tag: Any): T
    fun setTagWithKey2(viewId: Int, key: Int, tag: Any): T
    fun setChecked2(viewId: Int, checked: Boolean): T
    fun setAdapter2(viewId: Int, adapter: Adapter): T
}

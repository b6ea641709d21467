/*
 * Declares the chainable binding operations of a RecyclerView item holder: each setter names a
 * child view by id and returns VH, which an implementation such as ViewHolderHelper sets to itself
 * so calls can be chained in onBindViewHolder.
 */
package com.miretor.stl.adapter

import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Adapter
import android.widget.AdapterView

/**
 * 适用于 RecycleView
 * 采用链式调用
 * rvAdapter.onBindViewHolder
 * vh.setText().setAlpha()
 * 此举可以简化绑定view代码
 */
interface ViewHolderOps<VH : Any?> {
    /**
     * Root view of the item; the ids passed to every method are looked up inside it.
     */
    val itemView: View
    /**
     * Returns the child with this id as T, or null when it is absent.
     */
    fun <T : View> getView(id: Int): T?
    fun setText(id: Int, text: String?): VH

    /**
     * Overload of setText taking a CharSequence, which, unlike a String, can carry spans such as
     * styled or linked text.
     */
    fun setText(id: Int, sequence: CharSequence?): VH

    fun setTextResource(id: Int, resId: Int): VH

    fun setImageResource(id: Int, resId: Int): VH

    fun setBackgroundColor(id: Int, color: Int): VH

    fun setBackgroundResource(id: Int, resId: Int): VH

    fun setTextColor(id: Int, color: Int): VH

    fun setTextColorResource(id: Int, resId: Int): VH

    fun setImageDrawable(id: Int, drawable: Drawable?): VH

    fun setImageBitmap(id: Int, bitmap: Bitmap?): VH

    fun setAlpha(id: Int, alpha: Float): VH


    fun setTypeface(id: Int, typeface: Typeface): VH

    /**
     * Applies one typeface to several views at once, with the view ids listed last as a vararg.
     */
    fun setTypefaceToViews(typeface: Typeface, vararg viewIds: Int): VH

    fun setVisibility(id: Int, visibility: Int): VH

    fun setProgress(id: Int, progress: Int): VH

    /**
     * Sets max and progress in one call, so the order between the two is left to the
     * implementation.
     */
    fun setProgressWithMax(id: Int, progress: Int, max: Int): VH

    fun setMax(id: Int, max: Int): VH


    fun linkify(id: Int): VH

    fun setRating(id: Int, rating: Float): VH

    fun setRatingWithMax(id: Int, rating: Float, max: Int): VH

    fun setOnClickListener(id: Int, listener: View.OnClickListener): VH

    fun setOnTouchListener(id: Int, listener: View.OnTouchListener): VH

    fun setOnLongClickListener(id: Int, listener: View.OnLongClickListener): VH

    fun setOnItemClickListener(id: Int, listener: AdapterView.OnItemClickListener): VH

    fun setOnItemLongClickListener(id: Int, listener: AdapterView.OnItemLongClickListener): VH


    fun setOnItemSelectedListener(id: Int, listener: AdapterView.OnItemSelectedListener): VH

    fun setTag(id: Int, tag: Any): VH

    /**
     * key keeps this tag apart from the plain tag that setTag stores on the same view.
     */
    fun setTagWithKey(id: Int, key: Int, tag: Any): VH

    fun setChecked(id: Int, checked: Boolean): VH

    fun setAdapter(id: Int, adapter: Adapter): VH
}

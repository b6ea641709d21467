/*
 * Gives every position the same view type, -255, and ignores that type when choosing a layout, so
 * each row inflates singleLayoutResId; subclasses only implement convert.
 */
package com.miretor.stl.adapter

import android.content.Context

abstract class SingleLayoutRecyclerAdapter<T> @JvmOverloads constructor(
        context: Context?,
        private val singleLayoutResId: Int,
        data: List<T>? = null) : BaseRecyclerAdapter<T, ViewHolderHelper>(context, data) {

    override fun getViewType(position: Int): Int {
        return SINGLE_VIEW_TYPE
    }

    override fun getLayoutResId(viewType: Int): Int {
        return singleLayoutResId
    }

    companion object {
        private const val SINGLE_VIEW_TYPE = -255
    }
}

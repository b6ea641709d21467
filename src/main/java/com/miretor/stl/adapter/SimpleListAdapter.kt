/*
 * Fixes the ListView holder to BaseAdapterHelper. obtain reuses the helper stored as the
 * convertView's tag, or inflates the single layout into a new one, and records the position either
 * way.
 */
package com.miretor.stl.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

abstract class SimpleListAdapter<T> : BaseListAdapter<T, BaseAdapterHelper> {

    constructor(context: Context?, layoutResId: Int) : super(context, layoutResId)
    constructor(context: Context?, layoutResId: Int, data: List<T>?) : super(context, layoutResId, data)

    override fun createViewHolder(position: Int, convertView: View?, parent: ViewGroup): BaseAdapterHelper {
        return BaseAdapterHelper.obtain(getContext()!!, convertView, parent, getLayoutResId(), position)
    }
}

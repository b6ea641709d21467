/*
 * A RecyclerView ViewHolder, built by inflating a layout into a parent or around an existing view,
 * that caches child views by id.
 */
package com.bralavia.view.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class RecyclerViewHolder : RecyclerView.ViewHolder {

    private val views = SparseArray<View>()

    protected val context: Context
        get() = itemView.context

    constructor(parent: ViewGroup, itemRes: Int) : super(LayoutInflater.from(parent.context).inflate(itemRes, parent, false))

    constructor(rootView: ViewGroup) : super(rootView)

    fun <T : View> findView(id: Int): T? {
        // A missing id yields null, and because the cache also returns null for it, the id is
        // searched again on the next call.
        var v: View? = views.get(id)
        if (v == null) {
            v = itemView.findViewById(id)
            views.put(id, v)
        }
        return if (v is View) v as T? else null
    }

}

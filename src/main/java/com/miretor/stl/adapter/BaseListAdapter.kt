/*
 * Backs a ListView with a mutable list. getView asks the subclass for a holder via
 * createViewHolder, then passes that holder and the item to convert, and returns the holder's
 * itemView. Positions at or past the list size form a separate, disabled view type with a null
 * item.
 */
package com.miretor.stl.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * ListView adapter over a mutable list. Every mutator below calls
 * notifyDataSetChanged itself.
 */
abstract class BaseListAdapter<T, VH : BaseAdapterHelper> @JvmOverloads constructor(
        private val context: Context? = null,
        private val layoutResId: Int = 0,
        data: List<T>? = null) : BaseAdapter() {

    /**
     * A supplied list is cast and kept, not copied, so changes made here alter the caller's list;
     * null starts an empty ArrayList.
     */
    var data: MutableList<T> = (data as MutableList<T>?) ?: ArrayList()

    protected fun getContext(): Context? {
        return context
    }

    protected fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): T? {
        return if (position >= data.size) null else data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * There are two types: 0 for positions inside the list and 1 for any position at or past its
     * end. With three items, position 3 gets type 1, a null item and isEnabled false.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return if (position >= data.size) 1 else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: VH = createViewHolder(position, convertView, parent)
        convert(position, holder, getItem(position))
        return holder.itemView
    }

    override fun isEnabled(position: Int): Boolean {
        return position < data.size
    }

    fun add(elem: T) {
        data.add(elem)
        notifyDataSetChanged()
    }

    fun addAll(elem: List<T>) {
        data.addAll(elem)
        notifyDataSetChanged()
    }

    /**
     * If old is absent, indexOf yields -1 and set is called with that index.
     */
    fun replace(old: T, new: T) {
        set(data.indexOf(old), new)
    }

    fun set(pos: Int, elem: T) {
        data[pos] = elem
        notifyDataSetChanged()
    }

    fun remove(elem: T) {
        data.remove(elem)
        notifyDataSetChanged()
    }

    fun removeAt(pos: Int) {
        data.removeAt(pos)
        notifyDataSetChanged()
    }

    fun replaceAll(elem: List<T>) {
        // clear() notifies once, and again after the new items are added.
        clear()
        data.addAll(elem)
        notifyDataSetChanged()
    }

    operator fun contains(element: T): Boolean {
        return data.contains(element)
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    protected abstract fun createViewHolder(position: Int, convertView: View?, parent: ViewGroup): VH

    protected abstract fun convert(position: Int, holder: VH, item: T?)
}

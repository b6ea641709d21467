/*
 * Backs a RecyclerView with a mutable list, leaving view types, layouts and binding to subclasses.
 * Creating a holder runs getLayoutResId(viewType), then inflateView, then createViewHolder.
 * Binding casts the holder to VH and calls convert with the item at that position. The inflater is
 * created lazily from the first parent unless one was set beforehand.
 */
package com.miretor.stl.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T, in VH : ViewHolderHelper> @JvmOverloads protected constructor(
        private val context: Context? = null, data: List<T>? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The supplied list is cast and kept rather than copied; null gives a new empty ArrayList.
     */
    var data: MutableList<T> = (data as MutableList<T>?) ?: ArrayList()
    private var layoutInflater: LayoutInflater? = null

    protected fun getContext(): Context? {
        return context
    }

    protected fun setLayoutInflater(layoutInflater: LayoutInflater?) {
        this.layoutInflater = layoutInflater
    }

    protected fun getLayoutInflater(): LayoutInflater? {
        return layoutInflater
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItem(position: Int): T? {
        return if (position >= data.size) null else data[position]
    }

    override fun getItemViewType(position: Int): Int {
        return getViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createViewHolder(inflateView(getLayoutResId(viewType), parent))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Reads data directly rather than through getItem, so the position must lie inside the
        // list.
        convert(position, viewHolder as VH, data[position])
    }

    /**
     * Reuses the inflater from setLayoutInflater if one is present, otherwise takes one from the
     * parent's context. Inflating with attachToRoot false leaves attaching the view to
     * RecyclerView.
     */
    protected open fun inflateView(layoutResId: Int, parent: ViewGroup): View {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        return layoutInflater!!.inflate(layoutResId, parent, false)
    }

    /**
     * Requires a non-null context, which is asserted with !!. The holder built here does not
     * depend on VH, and onBindViewHolder later casts it without a check.
     */
    protected fun createViewHolder(view: View): ViewHolderHelper {
        return ViewHolderHelper(context!!, view)
    }

    @Suppress("ProtectedInFinal")
    protected abstract fun getLayoutResId(viewType: Int): Int

    @Suppress("ProtectedInFinal")
    protected abstract fun convert(position: Int, holder: VH, item: T?)

    @Suppress("ProtectedInFinal")
    protected abstract fun getViewType(position: Int): Int

    fun add(elem: T) {
        data.add(elem)
        notifyDataSetChanged()
    }

    fun addAll(elem: List<T>) {
        data.addAll(elem)
        notifyDataSetChanged()
    }

    fun replace(old: T, new: T) {
        set(data.indexOf(old), new)
    }

    operator fun set(pos: Int, elem: T) {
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
        clear()
        data.addAll(elem)
    }

    operator fun contains(element: T): Boolean {
        return data.contains(element)
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }
}

/*
 * A list-backed adapter for AdapterView widgets that inflates one layout resource per row and
 * passes each row's ViewHolder, position and item to the subclass's bindView2. getView either
 * inflates a new view and stores a fresh ViewHolder in its tag, or reuses the holder from a
 * recycled view. The ViewHolder caches child lookups by id. Assigning items, clear and replaceAll
 * refresh the view. addAll, addItem, addItems, setItem, the removals and insertAll only change the
 * list, so callers must call notifyDataSetChanged afterwards.
 */
package com.bralavia.view.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class BaseItemAdapter<T> : CollectionAdapter<T> {

    protected val context: Context

    /**
     * Layout resource inflated for every row; stays 0 when the context-only constructor is used.
     */
    private var layoutRes: Int = 0

    /**
     * When false, getView inflates a new row on every call instead of using the recycled
     * convertView.
     */
    private var reuseConvertView = true

    /**
     * Setting a new list replaces the previous list object and refreshes the view.
     */
    open var items: MutableList<T> = ArrayList<T>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    /**
     * Called from ViewHolder.findView only the first time a given id is looked up, with the view
     * found for it.
     */
    interface ViewCallback {
        fun onViewFound(view: View?)
    }


    constructor(context: Context) {
        this.context = context
    }

    @JvmOverloads
    constructor(context: Context, layoutRes: Int, reuseConvertView: Boolean = true) : this(context) {
        this.layoutRes = layoutRes
        this.reuseConvertView = reuseConvertView
    }

    override fun getSize(): Int {
        return count
    }

    override fun isEmpty(): Boolean {
        return super.isEmpty()
    }

    override fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun addAll(collection: Collection<T>?) {
        if (collection == null) {
            return
        }

        items.addAll(collection)
    }

    fun addItems(vararg items: T) {
        this.items.addAll(listOf(*items))
    }


    /**
     * Every position reports view type 0, since getViewType ignores the item.
     */
    override fun getItemViewType(position: Int): Int {
        return getViewType(getItem(position))
    }

    private fun getViewType(item: T?): Int {
        return 0
    }

    // Every position uses the same layout.
    private fun getLayoutRes(position: Int): Int {
        return layoutRes
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder
        // A recycled view is used only when reuse is enabled, and its tag must hold a ViewHolder
        // set here, or the cast below fails.
        if (convertView == null || !reuseConvertView) {
            convertView = LayoutInflater.from(context).inflate(getLayoutRes(position), parent, false)
            holder = ViewHolder(this, convertView)
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // items[position] is read directly, not through getItem, so position must be within items.
        bindView2(holder, position, items[position])
        return convertView
    }

    class ViewHolder(val adapter: BaseAdapter, val convertView: View) {
        private val views = SparseArray<View>()

        val context: Context?
            get() = convertView.context

        fun getLayoutParams(): ViewGroup.LayoutParams {
            return convertView.layoutParams
        }

        fun setLayoutParams(lp: ViewGroup.LayoutParams) {
            convertView.layoutParams = lp
        }

        fun <T : View> findView(id: Int): T {
            return findView(id, null)
        }

        /**
         * Results are cached by id, so the callback fires at most once per id for the life of this
         * holder.
         */
        fun <T : View> findView(id: Int, callback: ViewCallback?): T {
            var v: View? = views.get(id)
            if (v == null) {
                v = convertView.findViewById(id)
                views.put(id, v)
                callback?.onViewFound(v)
            }
            return v!! as T
        }

    }

    abstract fun bindView2(holder: ViewHolder, position: Int, item: T?)

    fun replaceAll(collection: Collection<T>?) {
        // clear notifies, but addAll does not, so notify again once the new items are added.
        clear()
        if (collection != null) {
            addAll(collection)
            notifyDataSetChanged()
        }
    }

    /**
     * Returns false without changing anything when index is at or past the end; never notifies.
     */
    fun setItem(index: Int, item: T): Boolean {
        if (index < items.size) {
            items[index] = item
            return true
        }
        return false
    }

    /**
     * Out-of-range positions, including negatives, give null instead of throwing.
     */
    override fun getItem(position: Int): T? {
        if (position >= 0 && position < items.size) {
            return items[position]
        }
        return null
    }

    fun removeItemAt(position: Int) {
        if (position < items.size) {
            items.removeAt(position)
        }
    }

    fun removeItem(item: T) {
        items.remove(item)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    fun addItem(item: T) {
        items.add(item)
    }

    fun insertAll(position: Int, collection: Collection<T>) {
        items.addAll(position, collection)
    }
}

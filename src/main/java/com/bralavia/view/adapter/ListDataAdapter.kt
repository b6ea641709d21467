/*
 * A header/footer RecyclerView adapter whose data rows come from an internal list, translating
 * between list indexes and adapter positions. itemCount is the list size plus header and footer,
 * and getItem shifts an adapter position back by headerCount, giving null for the header and
 * footer rows. Append, insert, update, removeAt, removeItems and truncate send fine-grained
 * notifications at shifted positions. clear, addAll and removeItemAt change the list without
 * notifying.
 */
package com.bralavia.view.adapter

import android.content.Context

abstract class ListDataAdapter<M, VH : RecyclerViewHolder> : HeaderFooterAdapter<M, VH>, DataSet<M> {

    /**
     * Set to an ArrayList by both constructors; truncate later replaces it with a sub-list of
     * itself.
     */
    private var items: MutableList<M>? = null

    val dataSize: Int
        get() = getSize()

    override fun getSize(): Int {
        return countData()
    }

    constructor(context: Context) : super(context) {
        this.items = ArrayList<M>()
    }

    constructor(context: Context, list: Collection<M>?) : super(context) {
        this.items = ArrayList<M>()
        if (list != null) {
            this.items!!.addAll(list)
        }
    }

    override fun isEmpty(): Boolean {
        return countData() == 0
    }

    private fun countData(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun getItemCount(): Int {
        return items!!.size + extraItemCount
    }

    /**
     * Example: header, footer and two items give itemCount 4; pos 0 is the header (null), pos 1
     * and 2 map to items 0 and 1, and pos 3 gives realPos 2, past the end, so null.
     */
    fun getItem(pos: Int): M? {
        val extra = headerCount
        val realPos = if (extra == 0) pos else pos - extra
        if (extra != 0 && pos == 0) {
            return null
        } else if (realPos >= 0 && realPos < items!!.size) {
            return items!![realPos]
        }

        return null
    }

    /**
     * Get the bound data instance from viewholder directly.
     */
    fun getItemFor(viewHolder: VH): M? {
        // adapterPosition counts the header, which getItem subtracts.
        val pos = viewHolder.adapterPosition
        return getItem(pos)
    }

    override fun clear() {
        items?.clear()
    }

    override fun addAll(collection: Collection<M>?) {
        if (collection == null) {
            return
        }
        items?.addAll(collection)
    }

    fun replaceAll(collection: Collection<M>?): Boolean {
        items!!.clear()
        // collection is not added when null, and addAll returns false for an empty one, so both
        // cases return false.
        val notEmpty = collection != null && items!!.addAll(collection)
        notifyDataSetChanged()
        return notEmpty
    }

    /**
     * Append data to the end of the list.
     */
    fun appendItems(vararg data: M): Boolean {
        val list = listOf(*data)
        // Computed before adding: with a header and 5 items, the new rows start at adapter
        // position 6.
        val pos = items!!.size + headerCount
        if (items!!.addAll(list)) {
            notifyItemRangeInserted(pos, data.size)
            return true
        }
        return false
    }

    /**
     * Append data to the end of the list.
     */
    fun appendItems(data: Collection<M>?): Boolean {
        val count = data?.size ?: 0
        if (data == null) return false

        val pos = items!!.size + headerCount
        if (items!!.addAll(data)) {
            notifyItemRangeInserted(pos, count)
            return true
        }
        return false
    }

    fun insertItems(vararg data: M): Boolean {
        val list = listOf(*data)
        // New items go at list index 0, which sits right after the header.
        val pos = headerCount
        if (items!!.addAll(0, list)) {
            notifyItemRangeInserted(pos, data.size)
            return true
        }
        return false
    }

    fun insertItems(data: Collection<M>?): Boolean {
        val count = data?.size ?: 0
        if (data == null) return false
        val pos = headerCount
        if (items!!.addAll(0, data)) {
            notifyItemRangeInserted(pos, count)
            return true
        }
        return false
    }

    fun updateItems(vararg data: M): Boolean {
        var need = false
        for (d in data) {
            // indexOf uses equals, so only the first equal element is replaced and notified;
            // elements not found are skipped.
            val index = items!!.indexOf(d)
            if (index != -1) {
                items!![index] = d
                val notiPos = index + headerCount
                notifyItemChanged(notiPos)
                need = true
            }
        }
        return need
    }

    fun removeAt(position: Int): Boolean {
        if (position < items!!.size && position >= 0) {
            removeAndNotify(position)
            return true
        }

        return false

    }


    fun removeItemAt(position: Int): Boolean {
        if (position < items!!.size && position >= 0) {
            items!!.removeAt(position)
            return true
        }
        return false
    }

    fun truncate(end: Int): Boolean {
        val end0 = items!!.size
        if (end < end0) {
            // Example: header and 10 items, truncate(4) keeps items 0 to 3 and notifies 6 removed
            // rows from position 5. Returns true even when nothing is cut.
            items = items!!.subList(0, end)
            notifyItemRangeRemoved(end + headerCount, end0 - end)
        }
        return true
    }

    private fun removeAndNotify(position: Int) {
        items!!.removeAt(position)
        // The header adds one to the adapter position of each list index.
        if (headerCount == 0) {
            notifyItemRemoved(position)
        } else {
            notifyItemRemoved(position + 1)
        }
    }

    fun removeItems(vararg arr: M): Boolean {
        var removed = false
        for (ele in arr) {
            var pos: Int = items!!.indexOf(ele)
            // Searches again after each removal so every equal element goes, each with its own
            // notification.
            while (pos != -1) {
                removeAndNotify(pos)
                removed = true
                pos = items!!.indexOf(ele)
            }
        }
        return removed
    }
}

/*
 * A RecyclerView adapter that can show one optional header view at position 0 and one optional
 * footer view at the last position, around subclass items. getItemViewType marks those two
 * positions with HEADER_VIEW_TYPE and FOOTER_VIEW_TYPE. For them, createHolder wraps the stored
 * view in a plain RecyclerViewHolder, and for every other type it asks the subclass.
 * bindViewHolder skips header and footer holders and passes the rest to bindItemViewHolder with
 * the raw adapter position. Setting or removing either view calls notifyDataSetChanged.
 */
package com.bralavia.view.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miretor.stl.util.LogUtil

/**
 * 这个Adapter实现在RecyclerView上添加Header和Footer
 *
 * @param M data model that supported by adapter.
 * @param VH ViewHolder class that extends [RecyclerViewHolder] used for the adapter item.
 */
abstract class HeaderFooterAdapter<M, VH : RecyclerViewHolder>(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var header: ViewGroup? = null

    private var footer: ViewGroup? = null

    protected var context: Context

    /**
     * 0 or 1, and the offset between adapter positions and data positions.
     */
    val headerCount: Int
        get() = if (header == null)
            0
        else
            1

    val footerCount: Int
        get() = if (footer == null)
            0
        else
            1


    val extraItemCount: Int
        get() {
            var size = headerCount
            size += footerCount
            return size
        }

    init {
        this.context = context
    }

    abstract fun createItemViewHolder(parent: ViewGroup?, type: Int): VH

    abstract fun bindItemViewHolder(holder: VH?, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as RecyclerViewHolder, position)
    }

    open fun createHolder(parent: ViewGroup, type: Int): RecyclerViewHolder {
        val viewHolder: RecyclerViewHolder
        when (type) {
            HEADER_VIEW_TYPE -> {
                viewHolder = RecyclerViewHolder(header!!)
            }
            FOOTER_VIEW_TYPE -> {
                viewHolder = RecyclerViewHolder(footer!!)
            }
            else -> viewHolder = createItemViewHolder(parent, type)
        }
        return viewHolder
    }

    open fun bindViewHolder(holder: RecyclerViewHolder, position: Int) {
        val type = holder.itemViewType
        if (type == HEADER_VIEW_TYPE || type == FOOTER_VIEW_TYPE) {
            return
        }
        // position still counts the header, so with a header the first data row arrives as 1.
        bindItemViewHolder(holder as VH?, position)
    }

    override fun getItemViewType(position: Int): Int {
        if (header != null && position == 0) {
            return HEADER_VIEW_TYPE
        }
        // With both views and no data, itemCount is 2, giving the header at 0 and the footer at 1.
        return if (footer != null && position == itemCount - 1) {
            FOOTER_VIEW_TYPE
        } else getItemType(position)
    }

    open fun getItemType(position: Int): Int {
        return 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A null header is only logged and leaves any existing header in place; removeHeaderView is
     * the way to drop it.
     */
    fun setHeaderView(header: ViewGroup?) {
        if (header == null) {
            LogUtil.debug("add the header view is null")
            return
        }
        this.header = header
        notifyDataSetChanged()
    }

    fun removeHeaderView() {
        if (header != null) {
            header = null
            notifyDataSetChanged()
        }
    }

    fun setFooterView(footer: ViewGroup?) {
        if (footer == null) {
            LogUtil.debug("add the footer view is null")
            return
        }
        this.footer = footer
        notifyDataSetChanged()
    }

    fun removeFooterView() {
        if (footer != null) {
            footer = null
            notifyDataSetChanged()
        }
    }

    companion object {
        const val HEADER_VIEW_TYPE = 1024

        const val FOOTER_VIEW_TYPE = 1025
    }
}

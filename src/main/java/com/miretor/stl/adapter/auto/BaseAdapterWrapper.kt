/*
 * Puts a ListView BaseAdapter behind the load-more footer logic of LoadMoreAdapter. Every position
 * below the wrapped adapter's count is passed straight to it, and the one extra position that
 * showFooter adds is served by inflateFooter. The wrapped adapter stays the source of item data,
 * ids, view types and row views.
 */
package com.miretor.stl.adapter.auto

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.miretor.stl.adapter.BaseAdapterHelper

/**
 * `ListView`的适配器包装类，内建列表底部转接布局功能
 *
 * @param wrappedAdapter 被包装的适配器
 */
class BaseAdapterWrapper<A : BaseAdapter>(private val wrappedAdapter: A) :
    LoadMoreAdapter<Any>() {

    override fun convert(position: Int, helper: BaseAdapterHelper, item: Any?) {
        convert(position, helper as BaseAdapterHelper?, item as A)
    }

    protected open fun convert(position: Int, helper: BaseAdapterHelper?, adapter: A) {

    }

    override fun getItem(position: Int): Any? {
        return if (position < wrappedAdapter.count) {
            wrappedAdapter.getItem(position)
        } else null
    }

    fun getWrappedItem(position: Int): A? {
        return if (position < wrappedAdapter.count) {
            wrappedAdapter.getItem(position) as A?
        } else null
    }

    override val dataCount: Int
        get() = wrappedAdapter.count

    override fun getItemId(position: Int): Long {
        return if (position < wrappedAdapter.count) {
            wrappedAdapter.getItemId(position)
        } else 0
    }

    /**
     * One extra type is reserved for the footer. With a wrapped adapter of 2 types (0 and 1), this
     * returns 3 and the footer uses type 2.
     */
    override fun getViewTypeCount(): Int {
        return wrappedAdapter.viewTypeCount + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < wrappedAdapter.count) {
            wrappedAdapter.getItemViewType(position)
        } else wrappedAdapter.viewTypeCount
    }

    /**
     * A recycled view with no tag reaches the wrapped adapter as null, so the wrapped adapter
     * inflates its own row. Footer views built by inflateFooter carry no tag.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return if (position < wrappedAdapter.count) {
            wrappedAdapter.getView(
                position, if (convertView != null && convertView.tag == null)
                    null else convertView, parent
            )
        } else {
            inflateFooter(convertView, parent)
        }
    }

    override fun createViewHolder(
        position: Int,
        view: View?,
        parent: ViewGroup
    ): BaseAdapterHelper {
        return BaseAdapterHelper(getContext(),parent,-1)
    }
}

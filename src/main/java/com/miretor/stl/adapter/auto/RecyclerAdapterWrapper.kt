/*
 * Wraps any RecyclerView adapter and adds the load-more footer of RecyclerLoadMoreAdapter after
 * its items. For item positions, counts, view types, holder creation and binding are delegated to
 * the wrapped adapter. Footer view types get a footer view inside a ViewHolderHelper.
 */
package com.miretor.stl.adapter.auto

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miretor.stl.adapter.ViewHolderHelper

/**
 * `RecyclerView`列表适配器包装类，内建加载状态提示功能
 *
 * @param T 被包装的适配器
 */
open class RecyclerAdapterWrapper<T : RecyclerView.Adapter<RecyclerView.ViewHolder>>(private val wrappedAdapter: T) :
    RecyclerLoadMoreAdapter<T, ViewHolderHelper>() {

    override val dataCount: Int
        get() = wrappedAdapter.itemCount

    override fun getViewType2(position: Int): Int {
        return wrappedAdapter.getItemViewType(position)
    }

    override fun getViewType(position: Int): Int {
        return 0
    }

    override fun getLayoutResId(viewType: Int): Int {
        return 0
    }

    override fun convert(position: Int, helper: ViewHolderHelper, item: T?) {

    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        wrappedAdapter.onBindViewHolder(holder, position)
    }

    /**
     * Footer types are the reserved negative values, so the wrapped adapter's own view types must
     * avoid them to receive their holders.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (isFooterType(viewType)) {
            wrapView(createFooterView(parent))
        } else {
            wrappedAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * getContext() must be non-null here, or the !! assertion throws.
     */
    protected fun wrapView(v: View): ViewHolderHelper {
        return object : ViewHolderHelper(getContext()!!, v) {}
    }
}

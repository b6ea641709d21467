/*
 * Base RecyclerView adapter over a data list. createHolder builds either the footer view or a row
 * inflated from getLayoutResId, and item positions are bound by passing data[position] to convert.
 */
package com.miretor.stl.adapter.auto

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miretor.stl.adapter.ViewHolderHelper

/**
 * 基于`RecyclerView`的通用列表适配器
 *
 * @param context 上下文对象
 * @param data 数据源集合
 */
abstract class RecyclerItemAdapter<T> protected constructor(
    context: Context,
    data: List<T>?
) : RecyclerLoadMoreAdapter<T, ViewHolderHelper>(context, data) {

    constructor(context: Context) : this(context, null)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override val dataCount: Int
        get() = data.size

    override fun getViewType2(position: Int): Int {
        return getViewType(position)
    }

    open fun createHolder(parent: ViewGroup, viewType: Int): ViewHolderHelper {
        // Reserved footer types take the footer view; every other type is inflated from the layout
        // that getLayoutResId returns for it.
        return createViewHolder(
            if (isFooterType(viewType)) createFooterView(parent)
            else inflateView(getLayoutResId(viewType), parent)
        )
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only reached for positions below dataCount, which equals data.size, so the index stays
        // in range.
        convert(position, holder as ViewHolderHelper, data[position])
    }
}

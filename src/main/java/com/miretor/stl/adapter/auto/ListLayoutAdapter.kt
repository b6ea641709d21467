/*
 * Base ListView adapter for one row layout. Rows are obtained through BaseAdapterHelper.obtain
 * from the recycled view, layout id and position. dataCount is the size of the data list, so the
 * footer sits right after the last item.
 */
package com.miretor.stl.adapter.auto

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.miretor.stl.adapter.BaseAdapterHelper

/**
 * 基于`ListView`的通用列表适配器
 *
 * @param context 上下文对象
 * @param layoutResId 填充项布局ID
 * @param data 数据源
 */
abstract class ListLayoutAdapter<T> @JvmOverloads constructor(
    context: Context?,
    @LayoutRes layoutResId: Int,
    data: List<T>? = null
) : LoadMoreAdapter<T>(context, layoutResId, data) {

    /**
     * getContext() must be non-null here, or the !! assertion throws.
     */
    override fun createViewHolder(position: Int, view: View?, parent: ViewGroup): BaseAdapterHelper =
        BaseAdapterHelper.obtain(
            getContext()!!,
            view, parent, getLayoutResId(), position
        )

    override val dataCount: Int
        get() = data.size
}

/*
 * Fixes a RecyclerView adapter to one row layout: every item reports the same view type, and every
 * view type inflates layoutResId.
 */
package com.miretor.stl.adapter.auto

import android.content.Context
import androidx.annotation.LayoutRes

/**
 * 单类型`RecyclerView`通用列表适配器
 *
 * @param context 上下文
 * @param layoutResId 填充项布局ID
 * @param data 数据源
 */
abstract class SingleLayoutRecyclerAdapter<T> @JvmOverloads constructor(
    context: Context,
    @LayoutRes private val layoutResId: Int,
    data: List<T>? = null
) : RecyclerItemAdapter<T>(context, data) {
    
    companion object {
        /**
         * This value stays clear of the reserved footer types, so isFooterType never treats an
         * item as the footer.
         */
        private const val SINGLE_VIEW_TYPE = -0xFF
    }

    override fun getLayoutResId(viewType: Int): Int {
        return layoutResId
    }

    override fun getViewType(position: Int): Int {
        return SINGLE_VIEW_TYPE
    }
}

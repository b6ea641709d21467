/*
 * Lets a ListView end in one footer row whose layout shows loading, manual load, load error or no
 * more data. getCount adds that row when showFooter is set, and getView routes it to
 * inflateFooter. inflateFooter picks a layout from the state flags, wires its click, and fires the
 * load-more callback when it builds the automatic loading layout. Each state setter notifies the
 * adapter only on a real change, and subclasses supply dataCount and row binding.
 */
package com.miretor.stl.adapter.auto

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.miretor.stl.adapter.BaseAdapterHelper
import com.miretor.stl.adapter.BaseListAdapter
import com.miretor.stl.adapter.R

/**
 * 支持底部自动/手动/错误提示的加载更多适配器
 *
 * @param T 数据模型类
 */
abstract class LoadMoreAdapter<T> : BaseListAdapter<T, BaseAdapterHelper> {

    /**
     * 加载更多回调监听接口
     */
    private var loadMoreListener: LoadMoreListener? = null

    /**
     * 最后一项（转接布局）的点击监听器
     */
    protected lateinit var mOnLastItemClickListener: View.OnClickListener

    /**
     * 转接布局的默认空点击监听器
     */
    protected var defaultClickListener: View.OnClickListener = NoOpClickListener

    /**
     * 显示列表底部转接布局
     */
    var showFooter = false
        set(value) {
            // An unchanged value returns early, so no redundant list refresh is triggered.
            if (value == field) return
            field = value
            notifyDataSetChanged()
        }

    /**
     * 显示列表底部转接布局
     */
    @Deprecated("")
    var showFooterCompat: Boolean
        get() = showFooter
        set(value) {
            showFooter = value
        }

    /**
     * 启用手动加载更多
     */
    var manualLoadEnabled = false
        set(value) {
            if (value == field) return
            field = value
            notifyDataSetChanged()
        }

    /**
     * 显示已无更多布局
     */
    var endShown = false
        set(value) {
            if (value == field) return
            field = value
            notifyDataSetChanged()
        }

    /**
     * 显示错误提示布局
     */
    var errorShown = false
        set(value) {
            if (value == field) return
            field = value
            notifyDataSetChanged()
        }

    /**
     * 无更多数据
     */
    var noMore = false
        set(value) {
            if (value == field) return
            field = value
            notifyDataSetChanged()
        }

    /**
     * 加载中布局ID
     */
    @LayoutRes
    var loadingLayoutRes: Int = 0

    /**
     * 手动加载布局ID
     */
    @LayoutRes
    var manualLayoutRes = 0

    /**
     * 已无更多布局ID
     */
    @LayoutRes
    var endLayoutRes = 0

    /**
     * 加载失败布局ID
     */
    @LayoutRes
    var errorLayoutRes = 0

    /**
     * 强制视为非空，为`true`时`isEmpty`始终返回`false`
     */
    var forceNotEmpty = false
        set(value) {
            // Unlike the other flags, this setter does not notify, so the list sees the new value
            // only when it next asks isEmpty.
            if (value == field) return
            field = value
        }

    /**
     * 设置加载更多回调监听器
     */
    protected fun setLoadMoreCallback(listener: LoadMoreListener?) {
        loadMoreListener = listener
    }

    /**
     * 获取加载更多回调监听器
     */
    protected fun getLoadMoreCallback(): LoadMoreListener? = loadMoreListener

    /**
     * 设置加载更多回调监听器
     */
    fun setLoadMoreListener(listener: LoadMoreListener) {
        loadMoreListener = listener
    }

    /**
     * 设置最后一项（转接布局）的点击监听器
     */
    fun setLastItemClickListener(listener: View.OnClickListener) {
        mOnLastItemClickListener = listener
    }

    /**
     * 显示加载失败布局
     */
    fun showFailedState(reset: Boolean) {
        // Clears noMore and endShown, then errorShown follows reset. With reset true, the footer
        // inflates errorLayoutRes, whose click goes to the last-item listener (retry).
        noMore = false
        endShown = false
        errorShown = reset
        // Each setter above already notifies when its value changes; this final call refreshes
        // even when none of them changed.
        notifyDataSetChanged()
    }

    /**
     * 显示已无更多布局
     */
    fun showEndState() {
        // Only endShown is set. Because inflateFooter checks endShown before errorShown, the end
        // layout wins even if an error was showing.
        endShown = true
        notifyDataSetChanged()
    }

    /**
     * 重置加载转接布局状态
     */
    fun resetFooterState() {
        // Clears the state flags but leaves showFooter and forceNotEmpty as they are, so a visible
        // footer falls back to the automatic loading layout.
        manualLoadEnabled = false
        noMore = false
        endShown = false
        errorShown = false
        notifyDataSetChanged()
    }

    /**
     * 获取数据集的数据条数
     */
    protected abstract val dataCount: Int

    /**
     * The footer position lies past the data, so it yields null. For example, with 3 items,
     * position 3 returns null.
     */
    override fun getItem(position: Int): T? {
        return if (position >= data.size) null else data[position]
    }

    override fun getCount(): Int {
        // For example, 10 data rows with showFooter on give 11, with the footer at position 10.
        return dataCount + if (showFooter) 1 else 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Only view type 0 is built through createViewHolder and convert; any other type becomes
        // the footer.
        if (getItemViewType(position) == 0) {
            val helper = createViewHolder(position, convertView, parent)
            convert(position, helper, getItem(position))
            return helper.itemView
        }
        return inflateFooter(convertView, parent)
    }

    /**
     * 获取预定义布局并填充
     */
    protected fun inflateFooter(convertView: View?, parent: ViewGroup): View {
        val context = parent.context
        // A layout id of 0 means unset. It is resolved once from the theme attribute, or from the
        // bundled default, and stored so later calls skip the lookup.
        if (loadingLayoutRes == 0) loadingLayoutRes =
            obtainLayoutRes(context, R.attr.auto_adapter_loading_layout, R.layout.default_loading_layout)
        if (manualLayoutRes == 0) manualLayoutRes =
            obtainLayoutRes(context, R.attr.auto_adapter_manual_layout, R.layout.default_manual_layout)
        if (endLayoutRes == 0) endLayoutRes =
            obtainLayoutRes(context, R.attr.auto_adapter_end_layout, R.layout.default_end_layout)
        if (errorLayoutRes == 0) errorLayoutRes =
            obtainLayoutRes(context, R.attr.auto_adapter_error_layout, R.layout.default_error_layout)
        val layoutInflater = LayoutInflater.from(parent.context)
        val footerView: View
        // Precedence is end, then error, then manual, then loading. convertView is never reused,
        // so each call inflates a fresh footer.
        if (endShown) {
            footerView = layoutInflater.inflate(endLayoutRes, parent, false)
            footerView.setOnClickListener(defaultClickListener)
        } else if (errorShown) {
            // The error footer routes its clicks to mOnLastItemClickListener.
            footerView = layoutInflater.inflate(errorLayoutRes, parent, false)
            //错误提示布局可点击
            footerView.setOnClickListener(mOnLastItemClickListener)
        } else if (manualLoadEnabled && !noMore) {
            // Manual mode shows a tap-to-load layout until noMore is set. Its click, like the
            // error layout's, reads the lateinit mOnLastItemClickListener, which must be set first
            // or reading it throws.
            footerView = layoutInflater.inflate(manualLayoutRes, parent, false)
            footerView.setOnClickListener(mOnLastItemClickListener)
        } else {
            if (!noMore) {
                // The automatic layout requests the next page every time it is built, which
                // happens on each getView call for the footer position. Setting noMore stops the
                // requests.
                loadMoreListener?.onLoadMore()
            }
            footerView = layoutInflater.inflate(loadingLayoutRes, parent, false)
            footerView.setOnClickListener(defaultClickListener)
        }
        return footerView
    }

    override fun isEmpty(): Boolean {
        // With forceNotEmpty true, the adapter never reports empty, even with no rows and no
        // footer.
        return if (forceNotEmpty) false else super.isEmpty()
    }

    /**
     * Inert footers still get this listener, which makes them clickable, so taps are absorbed
     * without any action.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    /**
     * 构造函数
     */
    constructor()

    /**
     * 构造函数
     */
    constructor(context: Context?, @LayoutRes layoutResId: Int) : super(context, layoutResId, null)

    /**
     * 构造函数
     */
    constructor(context: Context?, @LayoutRes layoutResId: Int, data: List<T>?)
            : super(context, layoutResId, data)

    /**
     * 从主题中获取布局资源
     */
    private fun obtainLayoutRes(context: Context, attr: Int, defaultLayout: Int): Int {
        // getResourceId returns defaultLayout when the theme lacks the attribute. The finally
        // block recycles the TypedArray even if the lookup throws.
        val typedArray = context.theme.obtainStyledAttributes(intArrayOf(attr))
        return try {
            typedArray.getResourceId(0, defaultLayout)
        } finally {
            typedArray.recycle()
        }
    }
}

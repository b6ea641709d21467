/*
 * Gives a RecyclerView adapter one footer item after its data, showing loading, manual load, load
 * error or end of data. getItemViewType maps the footer to one of four reserved negative types
 * chosen from the state flags, and subclasses build that view through createFooterView.
 * onBindViewHolder applies the matching click listener and, in automatic mode, calls the load-more
 * listener. Each state setter notifies only on a real change, and subclasses supply dataCount,
 * item view types and item binding.
 */
package com.miretor.stl.adapter.auto

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.miretor.stl.adapter.BaseRecyclerAdapter
import com.miretor.stl.adapter.R
import com.miretor.stl.adapter.ViewHolderHelper

/**
 * 支持底部自动/手动/错误提示的加载更多`RecyclerView`列表适配器
 *
 * @param T 数据模型类
 */
abstract class RecyclerLoadMoreAdapter<T, VH : ViewHolderHelper> : BaseRecyclerAdapter<T, VH> {

    /**
     * Reserved footer view types. Item types from getViewType2 must differ from these four values,
     * or isFooterType treats an item as the footer.
     */
    companion object {
        /**
         * 加载中（自动加载）预留视图类型
         */
        private const val VIEW_TYPE_LOADING = -3001

        /**
         * 手动加载预留视图类型
         */
        private const val VIEW_TYPE_MANUAL = -3002

        /**
         * 错误提示预留视图类型
         */
        private const val VIEW_TYPE_ERROR = -3003

        /**
         * 无更多预留视图类型
         */
        private const val VIEW_TYPE_END = -3004
    }

    /**
     * 显示列表底部转接布局
     */
    var showFooter = false
        set(value) {
            // An unchanged value returns early, so no redundant refresh is posted.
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
    var manualEnabled = false
        set(value) {
            if (value == field) return
            field = value
            notifyDataSetChanged()
        }

    /**
     * 显示错误状态
     */
    var errorShown = false
        set(value) {
            if (value == field) return
            field = value
            notifyDataSetChanged()
        }

    /**
     * 显示读到尾状态
     */
    var endShown = false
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
    var loadingLayoutRes = 0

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
     * 加载事件回调监听接口
     */
    private var loadMoreListener: LoadMoreListener? = null

    /**
     * 最后一项（转接布局）点击回调监听器
     */
    private var lastItemClickListener: View.OnClickListener? = null

    /**
     * 转接布局的默认空点击监听器
     */
    private val defaultClickListener: View.OnClickListener = RecyclerNoOpClickListener

    /**
     * 获取数据集的数据条数
     */
    protected abstract val dataCount: Int

    /**
     * 获取数据项的视图类型
     */
    protected abstract fun getViewType2(position: Int): Int

    /**
     * 绑定数据项的视图
     */
    protected abstract fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    /**
     * 创建底部转接布局
     */
    protected fun createFooterView(parent: ViewGroup): View {
        // Precedence here is error, then end, then manual, then loading. This is the same order
        // getItemViewType and onBindViewHolder use, but unlike LoadMoreAdapter, where end comes
        // first.
        val context = parent.context
        initLayoutRes(context)
        val footerView: View
        if (errorShown) {
            footerView = inflateView(errorLayoutRes,parent)
            footerView.setOnClickListener(lastItemClickListener)
        } else if (endShown) {
            footerView = inflateView(endLayoutRes,parent)
            footerView.setOnClickListener(defaultClickListener)
        } else if (manualEnabled && !noMore) {
            footerView = inflateView(manualLayoutRes,parent)
            footerView.setOnClickListener(lastItemClickListener)
        } else {
            // Building the loading footer does not request data; the request happens when the
            // footer is bound.
            footerView = inflateView(loadingLayoutRes,parent)
            footerView.setOnClickListener(defaultClickListener)
        }
        return footerView
    }

    /**
     * 未设置的转接布局从主题中获取
     */
    private fun initLayoutRes(context: Context) {
        // Zero means unset. Each missing layout is read once from the theme attribute, or from the
        // bundled default, and then kept.
        if (loadingLayoutRes == 0) loadingLayoutRes =
            obtainLayoutRes(context, R.attr.auto_adapter_loading_layout, R.layout.default_loading_layout)
        if (manualLayoutRes == 0) manualLayoutRes =
            obtainLayoutRes(context, R.attr.auto_adapter_manual_layout, R.layout.default_manual_layout)
        if (endLayoutRes == 0) endLayoutRes =
            obtainLayoutRes(context, R.attr.auto_adapter_end_layout, R.layout.default_end_layout)
        if (errorLayoutRes == 0) errorLayoutRes =
            obtainLayoutRes(context, R.attr.auto_adapter_error_layout, R.layout.default_error_layout)
    }

    override fun getItemCount(): Int {
        // For example, 5 items with showFooter on give 6, with the footer at position 5.
        return dataCount + if (showFooter) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Item positions go to the subclass. The footer branches choose a listener in the same
        // order as getItemViewType, so the listener matches the inflated layout.
        if (position < dataCount) {
            bindItemViewHolder(holder, position)
        } else if (!showFooter || position + 1 != itemCount) {
            //非底部转接项，无需处理
        } else if (errorShown) {//错误提示可点击
            holder.itemView.setOnClickListener(lastItemClickListener)
        } else if (endShown) {//无更多数据不可点击，只是展示
            holder.itemView.setOnClickListener(defaultClickListener)
        } else if (manualEnabled && !noMore) {//手动加载时可点击加载
            holder.itemView.setOnClickListener(lastItemClickListener)
        } else {//自动加载不可点击，只是展示
            // Automatic mode asks for the next page each time the footer is bound, unless noMore
            // is set.
            if (!noMore) loadMoreListener?.onLoadMore()
            holder.itemView.setOnClickListener(defaultClickListener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A position is the footer only when showFooter is on and it is the last one. With 5 items
        // and itemCount 6, position 5 passes because 5 + 1 == 6; any other position past the data
        // gets position - dataCount.
        return if (position < dataCount) getViewType2(position) else if (!showFooter || position + 1 != itemCount) {
            //非底部转接项
            position - dataCount
        } else if (errorShown) {//错误提示可点击
            VIEW_TYPE_ERROR
        } else if (endShown) {//无更多数据不可点击，只是展示
            VIEW_TYPE_END
        } else if (manualEnabled && !noMore) {//手动加载时可点击加载
            VIEW_TYPE_MANUAL
        } else VIEW_TYPE_LOADING
        //自动加载不可点击，只是展示
    }

    override fun inflateView(@LayoutRes resId: Int,parent: ViewGroup): View {
        // The inflater is created once from the parent's context and stored through
        // setLayoutInflater, so later calls reuse it. attachToRoot is false because RecyclerView
        // attaches the view itself.
        val inflater = getLayoutInflater() ?: LayoutInflater.from(
            parent.context
        ).also {
            setLayoutInflater(it)
        }
        return inflater.inflate(resId, parent, false)
    }


    /**
     * 设置底部转接布局点击回调监听器
     */
    fun setLastItemClickListener(clickListener: View.OnClickListener) {
        lastItemClickListener = clickListener
    }

    /**
     * 设置加载更多回调监听器
     */
    fun setLoadMoreListener(loadMoreListener: LoadMoreListener) {
        this.loadMoreListener = loadMoreListener
    }

    /**
     * 显示读到尾状态
     */
    fun showEndState(reset: Boolean) {
        // With reset false, this clears the error and end states, so the footer falls back to
        // manual or loading. The loading footer then requests data again on its next bind.
        noMore = false
        errorShown = false
        endShown = reset
        notifyDataSetChanged()
    }

    /**
     * 显示错误状态
     */
    fun showError() {
        // Error has top precedence, so it shows even if endShown is still true.
        errorShown = true
        notifyDataSetChanged()
    }

    fun resetFooterState() {
        // Leaves showFooter untouched, so a visible footer returns to the automatic loading state.
        manualEnabled = false
        noMore = false
        errorShown = false
        endShown = false
        notifyDataSetChanged()
    }

    /**
     * 当前位置是否是底部转接项类型
     */
    protected fun isFooterType(viewType: Int): Boolean {
        // Subclasses use this in onCreateViewHolder to choose between a footer view and an item
        // view.
        return viewType == VIEW_TYPE_LOADING || viewType == VIEW_TYPE_MANUAL ||
                viewType == VIEW_TYPE_ERROR || viewType == VIEW_TYPE_END
    }

    /**
     * Gives inert footers a listener that does nothing, which still makes them clickable, so taps
     * are absorbed.
     */
    private object RecyclerNoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {

        }
    }

    /**
     * 构造函数
     */
    protected constructor() : super()

    /**
     * 构造函数
     */
    protected constructor(context: Context) : super(context)

    /**
     * 构造函数
     */
    protected constructor(context: Context, data: List<T>?) : super(context, data)

    /**
     * 从主题中获取布局资源
     */
    private fun obtainLayoutRes(context: Context, attr: Int, defaultLayout: Int): Int {
        // getResourceId falls back to defaultLayout when the theme lacks the attribute, and
        // finally recycles the TypedArray on every path.
        val typedArray = context.theme.obtainStyledAttributes(intArrayOf(attr))
        return try {
            typedArray.getResourceId(0, defaultLayout)
        } finally {
            typedArray.recycle()
        }
    }
}

/*
 * An EmptyLayout that sets its background and clickable state when built and answers getChildView
 * from a map created on first use, falling back to findViewById; clearCache empties that map so
 * later lookups search the view tree again.
 */
package com.bralavia.component.page.error

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bralavia.component.page.empty.EmptyLayout

class ErrorLayout : EmptyLayout {

    /**
     * 用于保存页面上的view 以提高再次调用findViewById的效率
     */
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        setBackgroundColor(-0x1)
        isClickable = true // 消耗点击事件
    }

    override fun clearCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun getChildView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null counts as a miss, so an id that findViewById can't resolve is searched for
        // again on every call.
        var view = viewCache!![resId]
        if (null == view) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }


}

/*
 * Builds a horizontal row of tabs from a list of titles and keeps at most one of them highlighted.
 * setContent inflates one item per title, tags it with its position and attaches one shared click
 * listener. A click or selectTab recolors every title and shows only the chosen indicator, but
 * only clicks notify the OnTabItemClickListener. Colors and sizes come from XML attributes; a size
 * of -1 keeps the item layout's own value.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.miretor.stl.ui.R
import com.miretor.stl.ui.listener.ThrottledClickListener

class TabItemLayout : LinearLayout {

    private var uncheckedTitleColor: Int = Color.parseColor("#666666")
    private var checkedTitleColor: Int = Color.parseColor("#333333")
    private var titleTextSize: Int = -1
    private var indicatorColor: Int = Color.parseColor("#F2A900")
    private var indicatorWidth: Int = -1
    private var onTabItemClickListener: OnTabItemClickListener? = null
    private val tabClickListener = TabItemClickListener()

    constructor(context: Context) : super(context) {
        applyAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyAttributes(attrs)
    }

    private fun applyAttributes(set: AttributeSet?) {
        // Without attributes, the field defaults above stay in effect.
        if (null != set) {
            val a = context.obtainStyledAttributes(set, R.styleable.TabItemLayout)
            uncheckedTitleColor = a.getColor(R.styleable.TabItemLayout_til_uncheckedTitleColor, Color.parseColor("#666666"))
            checkedTitleColor = a.getColor(R.styleable.TabItemLayout_til_checkedTitleColor, Color.parseColor("#333333"))
            titleTextSize = a.getDimensionPixelSize(R.styleable.TabItemLayout_til_titleTextSize, -1)
            indicatorColor = a.getColor(R.styleable.TabItemLayout_til_indicatorColor, Color.parseColor("#F2A900"))
            indicatorWidth = a.getDimensionPixelSize(R.styleable.TabItemLayout_til_indicatorWidth, -1)
            a.recycle()
        }
    }

    fun setContent(contentList: List<String>) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Existing tabs are removed, so calling this again replaces the row and resets the
        // selection to the first tab.
        removeAllViews()

        var index = 0
        for (z in contentList) {
            // The item is inflated without a parent; its layout params are set when it is added
            // below.
            val view = LayoutInflater.from(context).inflate(R.layout.view_tab_item, null)
            val title = view.findViewById<TextView>(R.id.tv_item_title)
            val indicator = view.findViewById<View>(R.id.view_item_indicator)
            indicator.setBackgroundColor(indicatorColor)
            if (indicatorWidth != -1) {
                val layoutParams = indicator.layoutParams
                // The indicator's params are changed before the item is added, so the new width is
                // used at its first layout.
                layoutParams.width = indicatorWidth
            }
            if (titleTextSize != -1) {
                title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
            }
            title.setTextColor(uncheckedTitleColor)
            title.text = z
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // With weight 1 on every tab, the width left over after their content is shared
            // equally.
            params.weight = 1f
            // The tag is the tab's position, which the click listener reads back.
            view.setTag(index++)
            view.setOnClickListener(tabClickListener)
            addView(view, params)
        }
        // With an empty list there is no child 0, so nothing is highlighted.
        setTabChecked(0, true)
    }

    private fun setTabChecked(position: Int, checked: Boolean) {
        // Out-of-range positions are ignored. Each child is treated as a RelativeLayout whose
        // first child is the title and whose last child is the indicator.
        if (getChildAt(position) != null) {
            val tabItem = getChildAt(position) as RelativeLayout
            val title = tabItem.getChildAt(0) as TextView
            title.setTextColor(if (checked) checkedTitleColor else uncheckedTitleColor)
            val indicator = tabItem.getChildAt(tabItem.childCount - 1)
            // INVISIBLE keeps the indicator's space, so the tabs don't shift when the selection
            // changes.
            indicator.visibility = if (checked) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Highlights the given tab without notifying the listener; a position outside the row
     * unhighlights every tab.
     */
    fun selectTab(position: Int) {
        val childrenCount = this.childCount
        for (i in 0 until childrenCount) {
            setTabChecked(i, i == position)
        }
    }

    fun setOnTabItemClickListener(onTabItemClickListener: OnTabItemClickListener) {
        this.onTabItemClickListener = onTabItemClickListener
    }

    inner class TabItemClickListener : ThrottledClickListener() {
        override fun onThrottledClick(view: View) {
            val position = view.tag as Int
            val childrenCount = this@TabItemLayout.childCount
            for (i in 0 until childrenCount) {
                setTabChecked(i, i == position)
            }
            onTabItemClickListener?.onTabItemClick(position)
        }
    }

    interface OnTabItemClickListener {
        fun onTabItemClick(position: Int)
    }

}

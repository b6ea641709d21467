package com.miretor.stl.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * A scrollable row of tabs over a ViewPager: one tab per page titled by the adapter's page title; a
 * tap turns the pager, a turned page selects its tab, and a bar is drawn under the selected tab.
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    HorizontalScrollView(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val tabs = LinearLayout(context)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewPager: ViewPager? = null
    private var currentTab = 0

    var selectedColor = 0xFF333333.toInt()
    var normalColor = 0xFF999999.toInt()
    var indicatorColor = 0xFF3A7BF7.toInt()
    var indicatorHeight = dp(2)
    var indicatorWidth = dp(20)

    init {
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        setWillNotDraw(false)
        addView(tabs, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Builds the tabs from the pager's adapter and follows its pages. */
    fun setupWithViewPager(pager: ViewPager) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        notifyDataSetChanged()
    }

    fun notifyDataSetChanged() {
        tabs.removeAllViews()
        val adapter = viewPager?.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            tab.setPadding(dp(12), 0, dp(12), 0)
            tab.setOnClickListener { viewPager?.currentItem = i }
            tabs.addView(tab, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        currentTab = viewPager?.currentItem ?: 0
        updateTabs()
    }

    fun setCurrentTab(position: Int) {
        viewPager?.currentItem = position
        onPageSelected(position)
    }

    fun getCurrentTab(): Int = currentTab

    fun getTabCount(): Int = tabs.childCount

    override fun onPageSelected(position: Int) {
        currentTab = position
        updateTabs()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    private fun updateTabs() {
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).setTextColor(if (i == currentTab) selectedColor else normalColor)
        }
        tabs.getChildAt(currentTab)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = tabs.getChildAt(currentTab) ?: return
        indicatorPaint.color = indicatorColor
        val center = tab.left + tab.width / 2f
        val width = if (indicatorWidth > 0) indicatorWidth.toFloat() else tab.width.toFloat()
        canvas.drawRect(center - width / 2, (height - indicatorHeight).toFloat(), center + width / 2, height.toFloat(), indicatorPaint)
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density + 0.5f).toInt()
}

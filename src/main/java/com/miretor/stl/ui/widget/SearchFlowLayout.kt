/*
 * Arranges child views left to right, wrapping to a new row whenever the next child's
 * margin-inclusive width would exceed the width available inside the padding. onMeasure sums row
 * heights and tracks the widest row to size the container. onLayout then groups the visible
 * children into rows and places each one. It stores those rows in allViews and lineHeights, which
 * are paired by row index. A separate lazily created map caches findViewById results until
 * clearCachedViews empties it.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

class SearchFlowLayout  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ViewGroup(context, attrs, defStyle) {
    /**
     * Rebuilt from scratch on every onLayout call; entry i holds the views of row i.
     */
    private val allViews: MutableList<List<View>> =
        ArrayList<List<View>>()
    /**
     * Holds the height of each row, including margins, at the same index as its row in allViews.
     */
    private val lineHeights: MutableList<Int> =
        ArrayList<Int>()

    /**
     * Created on first lookup and never released; clearCachedViews only empties it.
     */
    private var cachedViews: HashMap<Int, View?>? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize: Int
        var heightSize: Int
        var widthMode: Int
        var heightMode: Int
        var width = 0
        var height = 0
        //记录每一行的宽度，width不断取最大宽度
        var lineWidth = 0
        //每一行的高度，累加至height
        var lineHeight = 0

        //得到父容器给出的尺寸和模式
        widthSize = MeasureSpec.getSize(widthMeasureSpec)
        widthMode = MeasureSpec.getMode(widthMeasureSpec)
        heightSize = MeasureSpec.getSize(heightMeasureSpec)
        heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val cCount = getChildCount()
        for (i in 0..<cCount) {
            val child = getChildAt(i)
            // A GONE last child still has to close the current row, otherwise that row's width and
            // height would be left out of the totals.
            if (child.getVisibility() == GONE) {
                if (i == cCount - 1) {
                    width = max(lineWidth, width)
                    height += lineHeight
                }
                continue
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val lp = child
                .getLayoutParams() as MarginLayoutParams
            val childWidth = (child.getMeasuredWidth()
                    + lp.leftMargin + lp.rightMargin)
            val childHeight = (child.getMeasuredHeight()
                    + lp.topMargin + lp.bottomMargin)
            // Suppose the width is 320 with 10 padding per side, so 300 is available. With a row
            // at 250 and a child 60 wide including margins, 310 > 300, so the child wraps. The row
            // at 250 then counts toward width, and its height is added to height.
            if (lineWidth + childWidth > widthSize - paddingLeft - paddingRight) {
                width = max(width, lineWidth)
                lineWidth = childWidth
                height += lineHeight
                lineHeight = childHeight
            } else  //未换行
            {
                lineWidth += childWidth
                lineHeight = max(lineHeight, childHeight)
            }
            //处理最后一个子View
            if (i == cCount - 1) {
                width = max(lineWidth, width)
                height += lineHeight
            }
        }
        // In EXACTLY mode the parent's size is used. In any other mode the size is the content
        // size plus padding, without being limited to the size the parent offered.
        setMeasuredDimension(
            (if (widthMode == MeasureSpec.EXACTLY)
                widthSize
            else
                width + paddingLeft + paddingRight),
            (if (heightMode == MeasureSpec.EXACTLY) heightSize else height + paddingTop + paddingBottom)
        )
    }

    override fun onLayout(
        changed: Boolean, l: Int, t: Int, r: Int,
        b: Int
    ) {
        // onLayout can run many times, so the rows from the previous pass must be discarded before
        // regrouping.
        allViews.clear()
        lineHeights.clear()

        val width = getWidth()
        var lineWidth = 0
        var lineHeight = 0

        var lineViews: MutableList<View> = ArrayList<View>()
        val cCount = getChildCount()

        //遍历所有的控件
        for (i in 0..<cCount) {
            val child = getChildAt(i)
            if (child.getVisibility() == GONE) {
                continue
            }
            val lp = child
                .getLayoutParams() as MarginLayoutParams

            val childWidth = child.getMeasuredWidth()
            val childHeight = child.getMeasuredHeight()

            // 如果单行容不下
            if ((childWidth + lineWidth + lp.leftMargin + lp.rightMargin
                        > width - paddingLeft - paddingRight)
            ) {
                //记录单行的高度
                lineHeights.add(lineHeight)
                allViews.add(lineViews)
                //重置（开始新行的初始化）
                lineWidth = 0
                // lineWidth restarts at 0 so that the next statement counts this child as the
                // first item of the new row.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin
                lineViews = ArrayList<View>()
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin

            lineHeight = max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin)
            lineViews.add(child)
        }
        //记录最后一行
        lineHeights.add(lineHeight)
        allViews.add(lineViews)

        //设置每个View的位置
        var left = getPaddingLeft()
        var top = getPaddingTop()

        val lineNum = allViews.size

        for (i in 0..<lineNum) {
            val views = allViews[i]
            lineHeight = lineHeights[i]

            for (j in views.indices) {
                val child = views[j]
                if (child.getVisibility() == GONE) {
                    continue
                }

                val lp = child
                    .getLayoutParams() as MarginLayoutParams

                // Margins offset the child inside its slot, and left advances past the full
                // margin-inclusive width.
                val lc = left + lp.leftMargin
                val tc = top + lp.topMargin
                val rc = lc + child.getMeasuredWidth()
                val bc = tc + child.getMeasuredHeight()

                child.layout(lc, tc, rc, bc)

                left += (child.getMeasuredWidth()
                        + lp.leftMargin + lp.rightMargin)
            }
            // Each row starts again at the left padding and moves down by that row's recorded
            // height.
            left = getPaddingLeft()
            top += lineHeight
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        // Children must carry MarginLayoutParams because onMeasure and onLayout cast their params
        // to that type.
        return MarginLayoutParams(getContext(), attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    // 缓存findViewById的结果
    fun findCachedView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }

        var view: View? = cachedViews!!.get(id)
        // A null result is also stored, but get cannot tell it from a missing key, so an id with
        // no match is looked up again on every call.
        if (view == null) {
            view = findViewById<View?>(id)
            cachedViews!!.put(id, view)
        }
        return view
    }

    // 清除缓存
    fun clearCachedViews() {
        // Does nothing if no lookup has created the map yet.
        if (cachedViews != null) {
            cachedViews!!.clear()
        }
    }
}

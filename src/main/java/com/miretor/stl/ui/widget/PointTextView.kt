/*
 * A vertical LinearLayout that shows each given string as a row inflated from view_point_text,
 * with a point view before the text. The text colour, point size, text size and point background
 * are read from attributes once at construction. setTexts and setText replace every row and apply
 * those values to each new row. Sizes are kept in pixels.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.miretor.stl.ui.R

class PointTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * 文本颜色
     */
    private var textColor = 0

    /**
     * 标点大小
     */
    private var pointSize = 0f

    /**
     * 文本大小
     */
    private var textSize = 0f

    /**
     * 标点背景
     */
    private var pointBackground: Drawable? = null

    init {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Rows stack from top to bottom.
        this.orientation = VERTICAL
        // With no attributes, sizes and color take their defaults and the point has no background.
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.PointTextView)
            // The default text colour is a mid grey.
            textColor = array.getColor(R.styleable.PointTextView_ptv_textColor, Color.parseColor("#999999"))
            pointSize = array.getDimension(R.styleable.PointTextView_ptv_pointSize, dpToPx(5f).toFloat())
            textSize = array.getDimension(R.styleable.PointTextView_ptv_textSize, dpToPx(12f).toFloat())
            pointBackground = array.getDrawable(R.styleable.PointTextView_ptv_pointBackground)
            array.recycle()
        } else {
            textColor = Color.parseColor("#999999")
            pointSize = dpToPx(5f).toFloat()
            textSize = dpToPx(12f).toFloat()
        }
    }

    /**
     * A null list leaves the current rows in place; an empty list removes them all.
     */
    fun setTexts(listTexts: List<String>?) {
        if (listTexts == null) {
            return
        }
        removeAllViews()
        var i = 0
        val len = listTexts.size
        while (i < len) {
            addPointText(listTexts[i])
            i++
        }
    }

    fun setText(text: CharSequence) {
        // Empty text leaves the existing rows unchanged instead of clearing them.
        if (TextUtils.isEmpty(text)) {
            return
        }
        removeAllViews()
        addPointText(text)
    }



    private fun addPointText(text: CharSequence) {
        // The row is inflated without a parent, so addView gives it this layout's default layout
        // params.
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_point_text, null)
        var ivPointTextPoint = view.findViewById<View>(R.id.iv_point_text_point)
        ivPointTextPoint.background = pointBackground
        // The point is a square pointSize pixels wide.
        var ivPointTextPointLayoutParams = LayoutParams(pointSize.toInt(), pointSize.toInt())
        // A top margin of half the text size lowers the point to sit beside the first line of
        // text.
        ivPointTextPointLayoutParams.setMargins(0, (textSize / 2).toInt(), 0, 0)
        ivPointTextPoint.layoutParams = ivPointTextPointLayoutParams

        var tvTextView = view.findViewById<TextView>(R.id.tv_point_text_text)
        // The unit is pixels because textSize is already converted from dp or read as a dimension.
        tvTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        tvTextView.setTextColor(textColor)
        tvTextView.text = text
        addView(view)
    }

    private fun dpToPx(dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds to the nearest pixel. Example: 5 dp at density 2.75 gives 13.75 + 0.5 = 14.25,
        // which becomes 14 px.
        return (dp * scale + 0.5f).toInt()
    }
}

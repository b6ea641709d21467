/*
 * Measures to the offered width and a height that keeps the drawable's intrinsic aspect ratio;
 * with no drawable the height is zero.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class AspectRatioImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val drawable = drawable
        var height = 0
        if (drawable != null) {
            val originWidth = drawable.intrinsicWidth
            val originHeight = drawable.intrinsicHeight
            // Example: width 300 with a 200 by 100 drawable gives a height of 150.
            height = (width.toDouble() * originHeight * 1.0 / originWidth).toInt()
        }
        setMeasuredDimension(width, height)
    }

}

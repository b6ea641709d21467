package com.miretor.stl.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

/**
 * 单行的 TextView，限定宽度时如果长度超过，则缩小文字大小
 * TextView for a single line. If the text is wider than the limited width, its size is reduced.
 */

class SingleLineZoomTextView : AppCompatTextView {
    private var paint: Paint? = null

    constructor(context: Context) : super(context) {
        initSingleLine()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initSingleLine()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initSingleLine()
    }

    private fun initSingleLine() {
        setSingleLine()
    }

    /**
     * 调整 text 大小，直到低于最大宽度
     * When the text is wider than the limited width, reduce its size until it fits.
     *
     * @param text     要修改的文字 The text to be modified
     * @param textWidth 宽度限定 The limited width
     */
    private fun fitTextToWidth(text: String, textWidth: Int) {
        // Width is 0 before layout, so nothing is measured then.
        if (textWidth > 0) {
            var startSize = textSize
            // A copy, so trial sizes never touch the view's own paint.
            paint = Paint()
            paint!!.set(getPaint())
            var drawablePadding = 0
            // Adds the widths of the left and right compound drawables.
            for (drawable: Drawable? in arrayOf(this.compoundDrawables[0], this.compoundDrawables[2])) {
                if (drawable != null) {
                    drawablePadding += (drawable.bounds.width())
                }
            }
            val supportWidth = (textWidth - this.paddingLeft
                    - this.paddingRight - this.compoundDrawablePadding
                    - drawablePadding)
            var supportSize = measureWithTextSize(startSize, text)
            // Shrinks 1px per step from the current textSize. The size therefore never grows back
            // when the text gets shorter.
            while (supportSize > supportWidth && startSize > 1.0f) {
                startSize -= 1.0f
                paint!!.textSize = startSize
                supportSize = measureWithTextSize(startSize, text)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, startSize)
        }
    }


    /**
     * 测量在 textSize 的 text 宽度
     * Measuring the width of the text on textSize
     *
     * @param textSize 文字大小 Text size
     * @param text     要计算的文字 The text to be calculated
     * @return 宽度 Width
     */
    private fun measureWithTextSize(textSize: Float, text: String): Float {
        paint?.textSize = textSize
        return paint!!.measureText(text)
    }

    /**
     * Calling setTextSize during draw requests another layout and draw, so the fitted size appears
     * on the next frame.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        fitTextToWidth(
            this.text.toString(),
            width
        )
    }
}

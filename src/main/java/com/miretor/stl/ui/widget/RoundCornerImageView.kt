/*
 * Draws the image inside a rounded rectangle inset by the padding, with a radius for each corner.
 * The radii are stored in corners and turned into a path in onSizeChanged. Above API 27 onDraw
 * clips to that path; on older versions it erases everything outside the path with DST_OUT on an
 * offscreen layer.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RoundCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : AppCompatImageView(context, attrs, defStyle) {

    constructor(context: Context, corner: Float) : this(context) {
        setCorner(corner)
    }

    private var paint: Paint? = null
    private var path: Path? = null
    /**
     * Four x/y radius pairs in the order top-left, top-right, bottom-right, bottom-left, as
     * Path.addRoundRect expects.
     */
    private val corners = FloatArray(8)

    init {
        initPaint()
    }

    private fun initPaint() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }
        path = Path()
    }

    /**
     * The path is rebuilt only in onSizeChanged, so radii set here take effect from the next size
     * change on.
     */
    fun setCorner(corner: Float) {
        corners.forEachIndexed { index, _ ->
            corners[index] = corner
        }
    }

    fun setCornerRadii(topLeftRadius: Float, topRightRadius: Float, bottomRightRadius: Float, bottomLeftRadius: Float) {
        corners[0] = topLeftRadius // top-left radius in pixel
        corners[1] = topLeftRadius
        corners[2] = topRightRadius
        corners[3] = topRightRadius
        corners[4] = bottomRightRadius
        corners[5] = bottomRightRadius
        corners[6] = bottomLeftRadius
        corners[7] = bottomLeftRadius
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val rect = RectF().apply {
            left = paddingLeft.toFloat()
            top = paddingTop.toFloat()
            right = w.toFloat() - paddingRight
            bottom = h.toFloat() - paddingBottom
        }
        path?.reset()
        path?.addRoundRect(rect, corners, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            // Anything the image draws outside the rounded rect is dropped by the clip.
            canvas.clipPath(path!!)
            super.onDraw(canvas)
        } else {
            // The layer covers the view bounds; DST_OUT with the inverse path erases the pixels outside the rounded rect.
            canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            super.onDraw(canvas)
            path!!.fillType = Path.FillType.INVERSE_WINDING
            canvas.drawPath(path!!, paint!!)
            // Restoring the normal fill type leaves the path ready for the next draw.
            path!!.fillType = Path.FillType.WINDING
            canvas.restore()
        }
    }

}

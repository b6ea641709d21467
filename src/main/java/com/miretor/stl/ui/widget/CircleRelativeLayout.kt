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
import android.widget.RelativeLayout
import com.miretor.stl.ui.R

/*
 * 这个类用于展示圆角布局
 * [radius]是统一的圆角半径
 * 优先使用[radius]设置
 * 若[radius]<=0则使用[topLeftRadius]、[topRightRadius]、[bottomLeftRadius]、[bottomRightRadius]
 */
class CircleRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * DST_OUT erases the already-drawn children where the inverse path is painted, so everything
     * outside the rounded rect becomes transparent.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    /**
     * Eight values, an x/y radius pair per corner, in the order top-left, top-right, bottom-right,
     * bottom-left that Path.addRoundRect expects.
     */
    private val corners = FloatArray(8)
    private val path = Path()

    init {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.CircleRelativeLayout).apply {
            val radius = getDimensionPixelOffset(R.styleable.CircleRelativeLayout_crl_radius, 0).toFloat()
            // A uniform radius above 0 takes priority; only then are the four per-corner
            // attributes ignored.
            if (radius > 0) {
                setRadius(radius)
            } else {
                val topLeft = getDimensionPixelOffset(R.styleable.CircleRelativeLayout_crl_topLeftRadius, 0).toFloat()
                val topRight = getDimensionPixelOffset(R.styleable.CircleRelativeLayout_crl_topRightRadius, 0).toFloat()
                val bottomLeft = getDimensionPixelOffset(R.styleable.CircleRelativeLayout_crl_bottomLeftRadius, 0).toFloat()
                val bottomRight = getDimensionPixelOffset(R.styleable.CircleRelativeLayout_crl_bottomRightRadius, 0).toFloat()
                setCornerRadii(topLeft, topRight, bottomRight, bottomLeft)
            }
            recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val rect = RectF().apply {
            left = paddingLeft.toFloat()
            top = paddingTop.toFloat()
            right = w.toFloat() - paddingRight
            bottom = h.toFloat() - paddingBottom
        }
        // The path is built here and again when the uniform radius is set. The rect is inset by
        // padding, so anything drawn in the padding is clipped away.
        path.reset()
        path.addRoundRect(rect, corners, Path.Direction.CW)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // On API 28 and later the path clips the canvas directly. Older versions use an offscreen
        // layer and a mask.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            canvas.clipPath(path)
            super.dispatchDraw(canvas)
        } else {
            // The offscreen layer limits DST_OUT to this view's own pixels; without it the mask
            // would also erase what lies beneath the view. The inverse path erases the corners.
            canvas.saveLayer(
                0f, 0f,
                canvas.width.toFloat(), canvas.height.toFloat(),
                null, Canvas.ALL_SAVE_FLAG
            )
            super.dispatchDraw(canvas)
            path.fillType = Path.FillType.INVERSE_WINDING
            canvas.drawPath(path, paint)
            path.fillType = Path.FillType.WINDING
            canvas.restore()
        }
    }

    fun setRadius(corner: Float) {
        corners.forEachIndexed { index, _ ->
            corners[index] = corner
        }
        path.reset()
        path.addRoundRect(
            RectF(paddingLeft.toFloat(), paddingTop.toFloat(), width.toFloat() - paddingRight, height.toFloat() - paddingBottom),
            corners, Path.Direction.CW
        )
        // postInvalidate may be called from any thread.
        postInvalidate()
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

}

/*
 * A LinearLayout whose children are drawn inside a rounded rectangle inset by its padding. Corner
 * radii come from XML attributes or from setRadius and setRadii, are stored in radii, and are
 * turned into clipPath. That path is rebuilt in onSizeChanged and on every radius change once the
 * view has a size. dispatchDraw then clips children to the path on API 28 and up, or erases
 * everything outside it with maskPaint on older versions.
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
import android.widget.LinearLayout

import com.miretor.stl.ui.R

/**
 * 圆角LinearLayout
 */
class CircleLinerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Eight values, an x and a y radius for each corner, in the top-left, top-right, bottom-right,
     * bottom-left order that Path.addRoundRect expects.
     */
    private val radii: FloatArray
    private val clipPath: Path

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        this.radii = FloatArray(8)
        clipPath = Path()
        maskPaint.style = Paint.Style.FILL
        // DST_OUT erases the children's pixels where the inverse mask path is painted. It is used
        // below API 28.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CircleLinerLayout)
        // cl_radius属性
        val radius = ta.getDimensionPixelOffset(R.styleable.CircleLinerLayout_cl_radius, 0).toFloat()
        // A positive cl_radius overrides the four per-corner attributes; for example, cl_radius 0
        // with cl_topLeftRadius 8px gives radii 8,8,0,0,0,0,0,0.
        if (radius > 0) {
            setRadius(radius)
        } else {
            val ltRadius = ta.getDimensionPixelOffset(R.styleable.CircleLinerLayout_cl_topLeftRadius, 0).toFloat()
            val rtRadius = ta.getDimensionPixelOffset(R.styleable.CircleLinerLayout_cl_topRightRadius, 0).toFloat()
            val cbRadius = ta.getDimensionPixelOffset(R.styleable.CircleLinerLayout_cl_bottomLeftRadius, 0).toFloat()
            val cdrRadius = ta.getDimensionPixelOffset(R.styleable.CircleLinerLayout_cl_bottomRightRadius, 0).toFloat()
            // Arguments follow the setRadii order, so the bottom-right value is passed before the
            // bottom-left one.
            setRadii(ltRadius, rtRadius, cdrRadius, cbRadius)
        }
        ta.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val rect = RectF()
        rect.left = paddingLeft.toFloat()
        rect.top = paddingTop.toFloat()
        rect.right = (w - paddingRight).toFloat()
        rect.bottom = (h - paddingBottom).toFloat()
        // The path is rebuilt here and again whenever the radii change.
        clipPath.reset()
        clipPath.addRoundRect(rect, radii, Path.Direction.CW)
    }

    private fun rebuildClipPath() {
        // During construction the view has no size yet, so building the path is left to
        // onSizeChanged.
        if (width <= 0 || height <= 0) return
        val rect = RectF(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        clipPath.reset()
        clipPath.addRoundRect(rect, radii, Path.Direction.CW)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // 高版本直接裁剪，低版本用DST_OUT遮罩绘制圆角
        if (Build.VERSION.SDK_INT > 27) {
            canvas.clipPath(clipPath)
            super.dispatchDraw(canvas)
        } else {
            // The offscreen layer lets DST_OUT clear only the children's pixels drawn into it, not
            // what is already on the canvas underneath.
            canvas.saveLayer(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            super.dispatchDraw(canvas)
            // Inverse fill paints the area outside the rounded rectangle; restoring WINDING
            // afterwards keeps the path describing the inside for the API 28 clip and later
            // frames.
            clipPath.fillType = Path.FillType.INVERSE_WINDING
            canvas.drawPath(clipPath, maskPaint)
            clipPath.fillType = Path.FillType.WINDING
            canvas.restore()
        }
    }

    /**
     * 设置四个角的统一的圆角半径
     *
     * @param radius 圆角半径
     */
    fun setRadius(radius: Float) {
        for (index in radii.indices) {
            radii[index] = radius
        }
        rebuildClipPath()
        postInvalidate()
    }

    /**
     * 设置四个角的独立的圆角半径
     *
     * @param topLeft     左上圆角半径
     * @param topRight    右上圆角半径
     * @param bottomRight 右下圆角半径
     * @param bottomLeft  左下圆角半径
     */
    fun setRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        radii[0] = topLeft
        radii[1] = topLeft
        radii[2] = topRight
        radii[3] = topRight
        radii[4] = bottomRight
        radii[5] = bottomRight
        radii[6] = bottomLeft
        radii[7] = bottomLeft
        rebuildClipPath()
        postInvalidate()
    }
}

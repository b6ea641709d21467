/*
 * Draws the scanner overlay and exposes the frame square through getFrameRect(). CaptureHelper
 * scales that square to the preview size to crop decoding. Each onDraw advances the sweep line and
 * schedules another redraw of the frame area 30 ms later, so the overlay animates for as long as
 * it is drawn.
 */
package com.miretor.stl.zxing

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * The scanner's overlay: the screen dimmed around a square frame in the middle, with corner marks and
 * a line sweeping the frame.
 */
class ViewfinderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val maskPaint = Paint().apply { color = 0x60000000 }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF3A7BF7.toInt() }
    private var scanLine = 0

    /** The square the code is aimed into, centred, 5/8 of the narrow side. */
    fun getFrameRect(): Rect {
        // Example: a 1080×1920 view gives a size of 675, left 202 and top 622. Before layout the
        // width and height are 0, so the rect is empty and onDraw draws nothing.
        val size = minOf(width, height) * 5 / 8
        val left = (width - size) / 2
        val top = (height - size) / 2
        return Rect(left, top, left + size, top + size)
    }

    override fun onDraw(canvas: Canvas) {
        val frame = getFrameRect()
        if (frame.isEmpty) return
        // Four bands, top, left, right and bottom, dim everything except the frame. The top and
        // bottom bands span the full width, so the side bands cover only the frame's height.
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top.toFloat(), maskPaint)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), frame.bottom.toFloat(), maskPaint)
        canvas.drawRect(frame.right.toFloat(), frame.top.toFloat(), width.toFloat(), frame.bottom.toFloat(), maskPaint)
        canvas.drawRect(0f, frame.bottom.toFloat(), width.toFloat(), height.toFloat(), maskPaint)
        // For a 675 px frame, each corner arm is 67.5 px long and 13.5 px thick.
        val corner = frame.width() / 10f
        val thick = corner / 5
        for ((x, y) in listOf(frame.left to frame.top, frame.right to frame.top, frame.left to frame.bottom, frame.right to frame.bottom)) {
            // dx and dy point inward from each corner. The minOf/maxOf calls order the edges so
            // drawRect always gets left ≤ right and top ≤ bottom.
            val dx = if (x == frame.left) 1 else -1
            val dy = if (y == frame.top) 1 else -1
            canvas.drawRect(minOf(x.toFloat(), x + dx * corner), minOf(y.toFloat(), y + dy * thick), maxOf(x.toFloat(), x + dx * corner), maxOf(y.toFloat(), y + dy * thick), cornerPaint)
            canvas.drawRect(minOf(x.toFloat(), x + dx * thick), minOf(y.toFloat(), y + dy * corner), maxOf(x.toFloat(), x + dx * thick), maxOf(y.toFloat(), y + dy * corner), cornerPaint)
        }
        // Steps frame height / 60 per draw (675 → 11 px) and wraps to 0 at the bottom. A frame
        // shorter than 60 px gives a step of 0, so the line stays still.
        scanLine = (scanLine + frame.height() / 60).let { if (it >= frame.height()) 0 else it }
        canvas.drawRect(frame.left.toFloat(), (frame.top + scanLine).toFloat(), frame.right.toFloat(), (frame.top + scanLine + thick / 2), cornerPaint)
        // Only the frame area is invalidated, so the dimmed bands are not redrawn for the line's
        // sake.
        postInvalidateDelayed(30, frame.left, frame.top, frame.right, frame.bottom)
    }
}

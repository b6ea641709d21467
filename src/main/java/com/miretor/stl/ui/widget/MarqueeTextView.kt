/*
 * Scrolls a single-line TextView's text horizontally with a linear Scroller, either once or in a
 * loop. startScroll begins a pass from scrollOffset, after firstDelay if useFirstDelay is set, and
 * clears scrollEnabled while the pass runs. computeScroll sees when the pass finishes and either
 * parks the text at zero or restarts it from just off the right edge. stopScroll saves the current
 * position so a later startScroll resumes there, and reset starts over from zero with the first
 * delay.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import androidx.appcompat.widget.AppCompatTextView
import com.miretor.stl.ui.R

class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    private var scroller: Scroller? = null
    private var scrollInterval = 0
    private var scrollOffset = 0
    private var scrollMode = 0
    private var firstDelay = 0

    /**
     * True when no pass is running, so a new one may start; false from the moment a pass begins
     * until it is stopped or finishes.
     */
    private var scrollEnabled = true
    private var useFirstDelay = true
    private val delayHandler = Handler(Looper.getMainLooper())
    /**
     * Non-null while a delayed first pass is pending; startScroll refuses to start another pass
     * meanwhile.
     */
    private var firstDelayRunnable: Runnable? = null

    init {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.MarqueeTextView).run {
            scrollInterval = getInt(R.styleable.MarqueeTextView_mtv_scroll_interval, DEFAULT_SCROLL_INTERVAL)
            scrollMode = getInt(R.styleable.MarqueeTextView_mtv_scroll_mode, SCROLL_MODE_LOOP)
            firstDelay = getInt(R.styleable.MarqueeTextView_mtv_scroll_first_delay, DEFAULT_FIRST_DELAY)
            recycle()
        }
        setSingleLine()
        // A single line with no ellipsis keeps the whole text on one line, so all of it can scroll
        // past.
        ellipsize = null
    }

    fun reset() {
        cancelFirstDelay()
        scrollOffset = 0
        scrollEnabled = true
        useFirstDelay = true
        startScroll()
    }

    fun startScroll() {
        if (!scrollEnabled || firstDelayRunnable != null) {
            return
        }
        setHorizontallyScrolling(true)

        if (scroller == null) {
            scroller = Scroller(context, LinearInterpolator())
            setScroller(scroller)
        }

        val textWidth = measureTextWidth()
        val distance = textWidth - scrollOffset
        // Duration scales with the remaining distance. Example: an interval of 10000, a text width
        // of 500 and an offset of 100 give a distance of 400 and 8000 ms.
        val duration = (scrollInterval.toDouble() * distance * 1.0 / textWidth).toInt()
        if (useFirstDelay) {
            val task = object : Runnable {
                override fun run() {
                    firstDelayRunnable = null
                    scroller!!.startScroll(scrollOffset, 0, distance, 0, duration)
                    invalidate()
                    scrollEnabled = false
                }
            }
            firstDelayRunnable = task
            delayHandler.postDelayed(task, firstDelay.toLong())
        } else {
            scroller!!.startScroll(scrollOffset, 0, distance, 0, duration)
            invalidate()
            scrollEnabled = false
        }
    }

    fun stopScroll() {
        cancelFirstDelay()
        scroller?.also { scr ->
            if (!scrollEnabled) {
                scrollEnabled = true
                // Saving currX lets the next startScroll cover only the remaining distance.
                scrollOffset = scr.currX
                scr.abortAnimation()
            }
        }
    }

    fun finishScroll() {
        scroller?.let { scr ->
            scrollEnabled = true
            // A zero-length, zero-duration scroll puts the text back at x = 0.
            scr.startScroll(0, 0, 0, 0, 0)
        }
    }

    private fun cancelFirstDelay() {
        firstDelayRunnable?.let { delayHandler.removeCallbacks(it) }
        firstDelayRunnable = null
    }

    private fun measureTextWidth(): Int {
        val paint = getPaint()
        val rect = Rect()
        val tx = text.toString()
        paint.getTextBounds(tx, 0, tx.length, rect)
        return rect.width()
    }

    override fun computeScroll() {
        super.computeScroll()
        scroller?.let { scr ->
            if (scr.isFinished && !scrollEnabled) {
                if (scrollMode == SCROLL_MODE_ONCE) {
                    finishScroll()
                } else {
                    scrollEnabled = true
                    // Starting at minus the view width brings the text in from the right. Example:
                    // with a width of 300 and a text width of 500, the next pass covers 800 over
                    // 16000 ms, with no first delay.
                    scrollOffset = width * -1
                    useFirstDelay = false
                    startScroll()
                }
            }
        }
    }

    companion object {
        private const val DEFAULT_SCROLL_INTERVAL = 10000
        private const val DEFAULT_FIRST_DELAY = 1000
        const val SCROLL_MODE_LOOP = 100
        const val SCROLL_MODE_ONCE = 101
    }

}

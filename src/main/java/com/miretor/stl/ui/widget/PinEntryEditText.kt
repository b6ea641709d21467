/*
 * An EditText that hides its own background and draws a fixed row of PIN cells instead: a
 * background rectangle per cell, one centred character in each filled cell, a bottom line per
 * cell, and a blinking vertical cursor in the next empty cell. Attributes read in init set the
 * cell count, spacing and colours, and a length filter limits input to that cell count. onMeasure
 * splits the width into equal cells, and onDraw lays them out from itemWidth and the current text
 * length. The view is its own TextWatcher: each edit redraws, and reaching full length notifies
 * the listener. A Timer flips the cursor phase only between attach and detach.
 */
package com.miretor.stl.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.miretor.stl.ui.R
import java.util.Timer
import java.util.TimerTask

/**
 * The overloads let the view be inflated from XML; a defStyleAttr of 0 applies no default style
 * attribute.
 */
class PinEntryEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr),
    TextWatcher {

    /**
     * 位数
     */
    private var figures = 0

    /**
     * 边框间距
     */
    private var pinMargin = 0

    /**
     * 底部选中颜色
     */
    private var bottomSelectedColor = 0

    /**
     * 底部未选中颜色
     */
    private var bottomNormalColor = 0

    /**
     * 底部线条高度
     */
    private var bottomLineHeight = 0f

    /**
     * 选中边框颜色
     */
    private var selectedBackgroundColor = 0

    /**
     * 光标宽度
     */
    private var cursorWidth = 0

    /**
     * 光标颜色
     */
    private var cursorColor = 0

    /**
     * 光标闪动间隔
     */
    private var cursorDuration = 0

    /**
     * 密码输入完成监听器
     */
    private var pinEnteredListener: OnPinEnteredListener? = null

    /**
     * 当前文本长度
     */
    private var currentLength = 0

    /**
     * 每个item的宽度
     */
    private var itemWidth = 0

    private lateinit var selectedBackgroundPaint: Paint

    private lateinit var backgroundPaint: Paint

    private lateinit var bottomLineSelectedPaint: Paint

    private lateinit var bottomLineNormalPaint: Paint

    private lateinit var cursorPaint: Paint

    /**
     * Flipped by the timer task; while it is true, onDraw skips the cursor, which produces the
     * blink.
     */
    private var blinkOff = false

    private lateinit var blinkTask: TimerTask

    /**
     * Null while detached, because a cancelled Timer cannot be rescheduled.
     */
    private var blinkTimer: Timer? = null

    init {
        // Must run before initPaints, because the paints copy the colour and size fields set here.
        readAttributes(attrs)

        // With a transparent background, only the cells drawn in onDraw are visible.
        setBackgroundColor(resolveColor(android.R.color.transparent))

        initPaints()

        // The timer is only created here; it starts in onAttachedToWindow.
        initBlinkTimer()

        isFocusableInTouchMode = true

        // Registers the view as its own watcher, so the callbacks below run on every text change.
        super.addTextChangedListener(this)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PinEntryEditText)
        // If the attribute is absent, the view shows six cells.
        figures = array.getInteger(R.styleable.PinEntryEditText_pin_Figures, 6)
        pinMargin = array.getDimension(R.styleable.PinEntryEditText_pin_Margin, dpToPx(10).toFloat()).toInt()
        // By default, filled cells underline in the text colour.
        bottomSelectedColor = array.getColor(R.styleable.PinEntryEditText_pin_BottomLineSelectedColor, currentTextColor)
        bottomNormalColor = array.getColor(R.styleable.PinEntryEditText_pin_BottomLineNormalColor, resolveColor(android.R.color.darker_gray))
        bottomLineHeight = array.getDimension(R.styleable.PinEntryEditText_pin_BottomLineHeight, dpToPx(1).toFloat())
        selectedBackgroundColor = array.getColor(R.styleable.PinEntryEditText_pin_SelectedBackgroundColor, resolveColor(android.R.color.transparent))
        // A width of 0 gives the cursor paint a zero stroke width, which Paint draws as a
        // hairline.
        cursorWidth = array.getDimension(R.styleable.PinEntryEditText_pin_CursorWidth, 0F).toInt()
        // The cursor defaults to transparent, so it stays invisible unless a colour is set.
        cursorColor = array.getColor(R.styleable.PinEntryEditText_pin_CursorColor, resolveColor(android.R.color.transparent))
        cursorDuration = array.getInteger(R.styleable.PinEntryEditText_pin_CursorDuration, DEFAULT_CURSOR_DURATION)
        array.recycle()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // All cell positions are measured from the left edge, so right-to-left layout is
            // turned off.
            layoutDirection = LAYOUT_DIRECTION_LTR
        }
        // Limits typed or pasted input to one character per cell.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(figures))
    }

    /**
     * 初始化画笔
     */
    private fun initPaints() {
        selectedBackgroundPaint = Paint()
        selectedBackgroundPaint.color = selectedBackgroundColor
        backgroundPaint = Paint()
        backgroundPaint.color = resolveColor(android.R.color.transparent)
        bottomLineSelectedPaint = Paint()
        bottomLineNormalPaint = Paint()
        bottomLineSelectedPaint.color = bottomSelectedColor
        bottomLineNormalPaint.color = bottomNormalColor
        bottomLineSelectedPaint.strokeWidth = bottomLineHeight
        bottomLineNormalPaint.strokeWidth = bottomLineHeight
        cursorPaint = Paint()
        cursorPaint.isAntiAlias = true
        cursorPaint.color = cursorColor
        cursorPaint.style = Paint.Style.FILL_AND_STROKE
        cursorPaint.strokeWidth = cursorWidth.toFloat()
    }

    /**
     * 初始化光标控制任务
     */
    private fun initBlinkTimer() {
        // run() executes on the Timer's own thread, which is why it calls postInvalidate rather
        // than invalidate.
        blinkTask = object : TimerTask() {
            override fun run() {
                blinkOff = !blinkOff
                postInvalidate()
            }
        }
        blinkTimer = Timer()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Toggles the cursor phase right away and then every cursorDuration ms (400 by default).
        // A cancelled timer takes no task, so a view attached again gets a new timer and task.
        if (blinkTimer == null) initBlinkTimer()
        blinkTimer?.scheduleAtFixedRate(blinkTask, 0, cursorDuration.toLong())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        blinkTimer?.cancel()
        blinkTimer = null
    }

    override fun setCursorVisible(visible: Boolean) {
        super.setCursorVisible(visible)
    }

    /**
     * Measures to the parent's width when it is exact and to the screen width otherwise; the
     * height follows the cell width unless it is fixed.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)

        // With AT_MOST or UNSPECIFIED, the view takes the full display width and ignores the
        // parent's limit.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = getScreenWidth(context)
        }

        // Example: width 1080, margin 30 and 6 figures give (1080 - 30*5) / 6 = 155 px per cell.
        itemWidth = (widthSize - (pinMargin * (figures - 1))) / figures

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        if (heightMode != MeasureSpec.EXACTLY) {
            // An unconstrained height makes each cell square.
            heightSize = itemWidth
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A press focuses the view, moves the caret to the end and opens the keyboard. Returning
        // false means the rest of the gesture is not delivered here, so the base class never moves
        // the caret to the touch point.
        if (event.action == MotionEvent.ACTION_DOWN) {
            requestFocus()
            val length = text?.length ?: 0
            setSelection(length)
            showKeyboard(context)
            return false
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        val length = text?.length ?: 0
        this.currentLength = length

        // Each cell is itemWidth minus the horizontal padding, and cells repeat every canvasWidth
        // + pinMargin pixels.
        val canvasWidth = itemWidth - paddingLeft - paddingRight
        val canvasHeight = measuredHeight - paddingTop - paddingBottom

        for (i in 0 until figures) {
            canvas.save()

            // Example: canvasWidth 155 and margin 30 put cell 2 at left = 310 + 60 = 370.
            val left = (canvasWidth * i) + (pinMargin * i)
            val right = left + canvasWidth

            // Only the cell where the next character will go gets the selected background; a full
            // entry matches no cell.
            if (i == currentLength) {
                canvas.drawRect(
                    left.toFloat(),
                    0f,
                    right.toFloat(),
                    canvasHeight.toFloat(),
                    selectedBackgroundPaint
                )
            } else {
                canvas.drawRect(
                    left.toFloat(),
                    0f,
                    right.toFloat(),
                    canvasHeight.toFloat(),
                    backgroundPaint
                )
            }

            canvas.restore()
        }

        //绘制文字
        val charaters = text!!.toString()
        for (i in charaters.indices) {
            canvas.save()
            val cx: Float =
                (canvasWidth * i + (pinMargin * i) + canvasWidth / 2).toFloat()

            // The view's own text paint is reused, so setting its alignment and colour here
            // changes that shared paint.
            val p = paint
            p.textAlign = Paint.Align.CENTER
            p.color = currentTextColor
            val fontMetrics = p.fontMetrics
            //文字基线
            val baseline = (canvasHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

            canvas.drawText(charaters[i].toString(), cx, baseline, p)

            canvas.restore()
        }

        //绘制底部线条
        for (i in 0 until figures) {
            canvas.save()

            // Offsetting by half the stroke keeps the whole line inside the cell height.
            val startY = canvasHeight - bottomLineHeight / 2

            val startX = (canvasWidth * i) + (pinMargin * i)
            val stopX = startX + canvasWidth

            // Filled cells get the selected line, and empty cells get the normal line.
            if (i < currentLength) {
                canvas.drawLine(
                    startX.toFloat(),
                    startY,
                    stopX.toFloat(),
                    startY,
                    bottomLineSelectedPaint
                )
            } else {
                canvas.drawLine(
                    startX.toFloat(),
                    startY,
                    stopX.toFloat(),
                    startY,
                    bottomLineNormalPaint
                )
            }

            canvas.restore()
        }

        // The cursor appears only in the visible blink phase, when the cursor is enabled, the view
        // has focus and at least one cell is empty.
        if (!blinkOff && isCursorVisible) { //绘制光标
            if (currentLength < figures && hasFocus()) {
                canvas.save()

                // The cursor is centred in the current cell. Example: canvasWidth 155, margin 30,
                // length 2 give 77 + 2*185 = 447.
                val cursor_startX = (canvasWidth / 2) + currentLength * (pinMargin + canvasWidth)
                // The cursor spans the middle half of the cell height.
                val cursor_startY = canvasHeight / 4
                val cursor_stopY = canvasHeight - cursor_startY
                canvas.drawLine(
                    cursor_startX.toFloat(),
                    cursor_startY.toFloat(),
                    cursor_startX.toFloat(),
                    cursor_stopY.toFloat(),
                    cursorPaint
                )

                canvas.restore()
            }
        }
    }

    /**
     * All three callbacks refresh currentLength so that onDraw's highlight and cursor follow the
     * text.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        currentLength = s.length
        postInvalidate()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        currentLength = s.length
        postInvalidate()
    }

    override fun afterTextChanged(s: Editable) {
        currentLength = s.length
        postInvalidate()
        // This fires on every change that leaves the text full, including setting the text
        // programmatically.
        if (currentLength == figures) {
            pinEnteredListener?.onPinEntered(s)
        }
    }

    /**
     * 设置密码位数
     * @param figures 位数
     */
    fun setFigures(figures: Int) {
        this.figures = figures
        // Replaces the whole filter array, so any other input filters set on the view are dropped.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(figures))
        // A new layout pass is needed because itemWidth depends on the cell count.
        requestLayout()
        postInvalidate()
    }

    /**
     * 密码框间隔
     * @param margin 间隔
     */
    fun setPinMargin(margin: Int) {
        pinMargin = margin
        requestLayout()
        postInvalidate()
    }

    /**
     * 设置底部选中颜色
     * @param bottomSelectedColor 底部选中颜色蔟id
     */
    fun setBottomSelectedColor(bottomSelectedColor: Int) {
        // The argument is a colour resource id, not a colour value; all paints are rebuilt so the
        // new colour takes effect.
        this.bottomSelectedColor = resolveColor(bottomSelectedColor)
        initPaints()
        postInvalidate()
    }

    /**
     * 设置底部未选中颜色
     * @param bottomNormalColor 底部未选中颜色蔟id
     */
    fun setBottomNormalColor(bottomNormalColor: Int) {
        this.bottomNormalColor = resolveColor(bottomNormalColor)
        initPaints()
        postInvalidate()
    }

    /**
     * 选中边框背景颜色
     * @param selectedBackground 背景颜色id
     */
    fun setSelectedBackgroundColor(selectedBackground: Int) {
        this.selectedBackgroundColor = resolveColor(selectedBackground)
        initPaints()
        postInvalidate()
    }

    /**
     * 设置低部线条高度
     * @param bottomLineHeight 底部线条高度
     */
    fun setBottomLineHeight(bottomLineHeight: Int) {
        // The height is taken in pixels and used as the stroke width of both bottom-line paints.
        this.bottomLineHeight = bottomLineHeight.toFloat()
        initPaints()
        postInvalidate()
    }

    fun setOnPinEnteredListener(listener: OnPinEnteredListener) {
        pinEnteredListener = listener
    }

    interface OnPinEnteredListener {
        fun onPinEntered(text: CharSequence)
    }

    /**
     * Looks up a colour resource id; an unknown id makes Resources throw NotFoundException.
     */
    private fun resolveColor(i: Int): Int =ContextCompat.getColor(context, i)



    private fun dpToPx(i: Int): Int {
        val metrics = resources
        // The result is truncated, not rounded, so 1 dp at density 2.75 gives 2 px.
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            i.toFloat(),
            metrics.displayMetrics
        ).toInt()
        return px
    }

    private fun showKeyboard(context: Context) {
        val mgr = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_FORCED asks for the keyboard even though the request does not come from an explicit
        // user action in an editor.
        mgr.showSoftInput(this, InputMethodManager.SHOW_FORCED)
    }

    private fun getScreenWidth(context: Context): Int {
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Reads the full width of the default display, not the width of the parent.
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    companion object {
        /**
         * The blink interval, in milliseconds.
         */
        private const val DEFAULT_CURSOR_DURATION = 400
    }
}

/*
 * Header view with a title, a subtitle and three step buttons. Buttons up to the current step take
 * the select color and the rest take the normal color. initContext reads the styled attributes
 * into fields and initView binds the child views. initListeners then applies the stored text and
 * colors, so it relies on both having run first. setStep recolors the buttons at runtime, and
 * onMeasure sizes the view to its children on AT_MOST axes.
 */
package com.bralavia.ghs.personas.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.miretor.stl.ui.layout.BaseLinearLayout
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.StringUtil
import com.bralavia.ghs.mine.R

class StepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseLinearLayout(context, attrs, defStyleAttr) {

    private lateinit var mTvTitle: TextView
    private lateinit var mTvSubtitle: TextView

    private lateinit var mStepOne: ShapeButton
    private lateinit var mStepTwo: ShapeButton
    private lateinit var mStepThree: ShapeButton

    private var title:String? = null
    private var subtitle:String? = null
    /**
     * Stays 0 when no attrs are given, and 0 is colored like step 1.
     */
    private var step:Int = 0

    private var colorNormal:Int = 0
    private var colorSelect:Int = 0

    override fun getRootLayoutId(): Int {
        return R.layout.view_step_header
    }

    override fun initContext(context: Context, attrs: AttributeSet?) {
        super.initContext(context, attrs)

        attrs?.also {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StepView)
            title = typedArray.getString(R.styleable.StepView_sv_title)
            subtitle = typedArray.getString(R.styleable.StepView_sv_subtitle)
            // If an attribute is not set, step defaults to 1 and each color falls back to the
            // given ARGB value.
            step = typedArray.getInt(R.styleable.StepView_sv_step, 1)
            colorNormal = typedArray.getColor(R.styleable.StepView_sv_color_normal, 0xffebebeb.toInt())
            colorSelect = typedArray.getColor(R.styleable.StepView_sv_color_select, 0xfff2a900.toInt())
            // Recycling frees the TypedArray, so it must come after the last read.
            typedArray.recycle()
        }
    }

    override fun initView(rootView: View) {
        mTvTitle = findViewById(R.id.tv_title)
        mTvSubtitle = findViewById(R.id.tv_subtitle)
        mStepOne = findViewById(R.id.step_one)
        mStepTwo = findViewById(R.id.step_two)
        mStepThree = findViewById(R.id.step_three)
    }

    override fun initListeners(view: View) {
        // A null or empty title keeps whatever text the layout already set.
        if (StringUtil.isNotEmpty(title)) {
            mTvTitle.text = title
        }

        if (StringUtil.isNotEmpty(subtitle)) {
            mTvSubtitle.text = subtitle
        }

        updateStepColors()
    }

    private fun updateStepColors() {
        // For example, step 2 colors the first two buttons with colorSelect and the third with
        // colorNormal. Any value outside 1..3 is shown like step 1.
        when(step) {
            1 -> {
                mStepOne.setDefaultColor(colorSelect)
                mStepTwo.setDefaultColor(colorNormal)
                mStepThree.setDefaultColor(colorNormal)
            }
            2 -> {
                mStepOne.setDefaultColor(colorSelect)
                mStepTwo.setDefaultColor(colorSelect)
                mStepThree.setDefaultColor(colorNormal)
            }
            3 -> {
                mStepOne.setDefaultColor(colorSelect)
                mStepTwo.setDefaultColor(colorSelect)
                mStepThree.setDefaultColor(colorSelect)
            }
            else -> {
                mStepOne.setDefaultColor(colorSelect)
                mStepTwo.setDefaultColor(colorNormal)
                mStepThree.setDefaultColor(colorNormal)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The children are measured again so maxChildWidth and totleHeight read current sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val count = childCount
        // If neither mode is AT_MOST, no branch runs and the size set by super.onMeasure stays.
        if (count == 0) {
            setMeasuredDimension(0, 0)
        } else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            // With both axes AT_MOST, the size is the widest child by the summed heights. For
            // example, children 200x100 and 150x60 give 200x160.
            setMeasuredDimension(maxChildWidth, totleHeight)
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, totleHeight)
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(maxChildWidth, heightSize)
        }
    }

    /**
     * The widest measured child width, or 0 when there are no children.
     */
    private val maxChildWidth: Int
        get() {
            val count = childCount
            var maxWidth = 0
            for (i in 0 until count) {
                val child = getChildAt(i)
                if (child.measuredWidth > maxWidth)
                    maxWidth = child.measuredWidth
            }
            return maxWidth
        }

    /**
     * The sum of measured child heights, with no padding or margins added.
     */
    private val totleHeight: Int
        get() {
            val count = childCount
            var height = 0

            for (i in 0 until count) {
                val child = getChildAt(i)
                height += child.measuredHeight
            }

            return height
        }

    /**
     * Ignores empty input, and reads lateinit views, so initView must already have run.
     */
    fun setTitle(title:String?) {
        if (StringUtil.isNotEmpty(title)) {
            mTvTitle.text = title
        }
    }

    fun setSubtitle(subtitle:String?) {
        if (StringUtil.isNotEmpty(subtitle)) {
            mTvSubtitle.text = subtitle
        }
    }

    /**
     * Stores the step and recolors immediately, using the same mapping as at inflation.
     */
    fun setStep(step:Int) {
        this.step = step

        updateStepColors()
    }
}

/*
 * A pull-to-refresh header that shows a centered column with an animated image above a hint label.
 * It changes the label and starts or stops the frame animation as the refresh layout reports state
 * changes. The layout passes in a kernel through onInitialized, and the header keeps it so later
 * background, text or size changes can ask the layout to redraw or remeasure. Before that call,
 * setters only change local state. Hint texts live in companion-object variables, so changing one
 * affects every header instance. Most setters return the header so calls can be chained.
 */
package com.bralavia.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.miretor.stl.pullrefresh.api.RefreshHeader
import com.miretor.stl.pullrefresh.api.RefreshKernel
import com.miretor.stl.pullrefresh.api.RefreshLayout
import com.miretor.stl.pullrefresh.constant.RefreshState
import com.miretor.stl.pullrefresh.constant.SpinnerStyle
import com.miretor.stl.pullrefresh.util.DensityUtils
import com.miretor.stl.util.DensityUtil
import com.bralavia.component.base.R

class PullRefreshHeader : RelativeLayout, RefreshHeader {
    protected lateinit var mTitleText: TextView
    protected lateinit var refreshImg: ImageView

    /**
     * Taken from refreshImg's background. It is reassigned whenever the image resource changes, so
     * onStateChanged always starts and stops the current drawable.
     */
    private var animation: AnimationDrawable? = null

    protected var mRefreshKernel: RefreshKernel? = null
    protected var mSpinnerStyle =
            SpinnerStyle.Translate
    /**
     * Returned unchanged by onFinish, whether the refresh succeeded or not.
     */
    protected var mFinishDuration = 500
    protected var mBackgroundColor = 0
    protected var mEnableLastTime = true

    /**
     * Chooses which of the two hint texts the ReleaseToRefresh state shows.
     */
    private var twoLevelEnabled = false

    /**
     * Every constructor ends in initViews, so the child views are built exactly once per instance,
     * whichever constructor the inflater uses.
     */
    constructor(context: Context) : super(context) {
        initViews(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
            context,
            attrs,
            defStyleAttr,
            defStyleRes
    ) {
        initViews(context, attrs)
    }

    /**
     * Builds the views. The image is a 28dp square with a 10dp top margin, and the label sits 5dp
     * below it. The whole column is added with a 10dp bottom margin, so it sits 10dp above the
     * header's bottom edge.
     */
    private fun initViews(context: Context, attrs: AttributeSet?) {
        val pullDownLayout = LinearLayout(context).apply {
            id = android.R.id.widget_frame
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.VERTICAL
        }

        val imgParams = LinearLayout.LayoutParams(
                DensityUtils.dp2px(28f),
                DensityUtils.dp2px(28f)
        ).apply {
            setMargins(0, DensityUtils.dp2px(10f), 0, 0)
        }
        refreshImg = ImageView(context)
        pullDownLayout.addView(refreshImg, imgParams)

        val textParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, DensityUtils.dp2px(5f), 0, 0)
        }
        mTitleText = TextView(context).apply {
            text = pullDownText
            setTextColor(-0x99999a)
            textSize = 12f
        }
        pullDownLayout.addView(mTitleText, textParams)

        addView(pullDownLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = DensityUtil.dp2px(10f)
        })

        // The cast on the next line requires loading_info to resolve to an animation drawable. Any
        // other drawable type throws a ClassCastException during construction.
        refreshImg.setBackgroundResource(R.drawable.loading_info)
        animation = refreshImg.background as AnimationDrawable

        // In the layout editor, the preview shows the refreshing hint instead of the pull-down
        // hint.
        if (isInEditMode) {
            refreshImg.visibility = View.VISIBLE
            mTitleText.text = refreshingText
        }
    }

    /**
     * Replays the stored background color, which is 0 unless setHeaderBackground ran earlier. This
     * covers colors that were set before the kernel existed.
     */
    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {
        mRefreshKernel = kernel
        kernel.requestDrawBackgroundFor(this, mBackgroundColor)
    }

    override fun onHorizontalDrag(percentX: Float, offsetLeft: Int, offsetRight: Int) {}

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {}

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return mFinishDuration
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return mSpinnerStyle
    }

    /**
     * The first color becomes the background unless the background is a bitmap. The second color
     * becomes the title color. With one color, the title turns white, except on a white
     * background, where it gets the same fixed color used at init. For example,
     * setPrimaryColors(Color.WHITE) gives a white background and that fixed title color.
     */
    @Deprecated("")
    override fun setPrimaryColors(vararg colors: Int) {
        if (colors.isNotEmpty()) {
            if (background !is BitmapDrawable) {
                setHeaderBackground(colors[0])
            }
            if (colors.size > 1) {
                setTitleTextColor(colors[1])
            } else {
                setTitleTextColor(if (colors[0] == Color.WHITE) -0x99999a else Color.WHITE)
            }
        }
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}

    /**
     * Only PullDownToRefresh starts the animation, and only None stops it. The states in between
     * change only the text, so the animation keeps running through release and refreshing. The
     * None branch uses !!, which relies on initViews having set the animation.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None -> {
                this.animation!!.stop()
            }
            RefreshState.ReleaseToTwoLevel -> {
                this.mTitleText.text = releaseToTwoLevelText
            }
            RefreshState.PullDownToRefresh -> {
                refreshImg.visibility = View.VISIBLE
                this.mTitleText.text = pullDownText
                this.animation?.start()
            }
            RefreshState.RefreshReleased, RefreshState.Refreshing -> {
                this.mTitleText.text = refreshingText
            }
            // When two-level mode is on, this state shows the longer hint.
            RefreshState.ReleaseToRefresh -> {
                if (twoLevelEnabled) this.mTitleText.text = releaseToRefreshHint
                else this.mTitleText.text = releaseText
            }
            RefreshState.TwoLevelReleased -> this.mTitleText.text = twoLevelText
            else -> {
            }
        }
    }

    fun setSpinnerStyle(spinnerStyle: SpinnerStyle) =
            apply { this.mSpinnerStyle = spinnerStyle }

    /**
     * Stores the color so a later onInitialized can replay it. If a kernel is already attached, it
     * is asked to redraw now.
     */
    fun setHeaderBackground(color: Int): PullRefreshHeader {
        mBackgroundColor = color
        setBackgroundColor(color)
        mRefreshKernel?.requestDrawBackgroundFor(this, mBackgroundColor)
        return this
    }

    fun setTitleTextColor(color: Int) = apply { this.mTitleText.setTextColor(color) }
    fun setHeaderBackgroundRes(colorId: Int) =
            setHeaderBackground(ContextCompat.getColor(context, colorId))

    fun setTitleTextColorRes(colorId: Int) =
            setTitleTextColor(ContextCompat.getColor(context, colorId))

    fun setFinishDuration(finishDuration: Int) =
            apply { this.mFinishDuration = finishDuration }

    /**
     * The stored flag can change header height, so the layout is asked to remeasure.
     */
    fun setEnableLastTime(enableLastTime: Boolean) =
            apply { this.mEnableLastTime = enableLastTime }.also {
                mRefreshKernel?.requestRemeasureHeightFor(this)
            }

    fun setTitleTextSize(size: Float) =
            apply { this.mTitleText.textSize = size }.also {
                mRefreshKernel?.requestRemeasureHeightFor(this)
            }

    /**
     * An empty string leaves the current text in place, but a remeasure is still requested. The
     * next state change replaces this text with the matching hint.
     */
    fun setTitleText(textTitle: String) = apply {
        if (!TextUtils.isEmpty(textTitle)) this.mTitleText.text = textTitle
    }.also { mRefreshKernel?.requestRemeasureHeightFor(this) }

    fun setTitleTextSize(unit: Int, size: Float) =
            apply { this.mTitleText.setTextSize(unit, size) }.also {
                mRefreshKernel?.requestRemeasureHeightFor(this)
            }

    fun setTitleColor(titleColor: Int) =
            apply { this.mTitleText.setTextColor(titleColor) }

    /**
     * The new resource must also be an animation drawable for the cast to succeed. The new
     * drawable replaces the one that onStateChanged starts and stops.
     */
    fun setRefreshImageRes(refreshImgRes: Int) =
            apply {
                refreshImg.setBackgroundResource(refreshImgRes)
                animation = refreshImg.background as AnimationDrawable
            }

    fun setTwoLevelEnabled(twoLevelEnabled: Boolean) =
            apply { this.twoLevelEnabled = twoLevelEnabled }

    /**
     * These are plain mutable statics. Assigning one changes the text every header shows at its
     * next state change.
     */
    companion object {
        // Hint texts shared by every header instance
        var pullDownText: String = "下拉刷新"
        var refreshingText: String = "更新中..."
        var releaseText: String = "释放刷新"
        var releaseToRefreshHint: String = "继续下拉有惊喜/释放刷新"
        var releaseToTwoLevelText: String = "释放瞧瞧吧"
        var twoLevelText: String = "欢迎光临 示例空间"

    }
}

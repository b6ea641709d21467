/*
 * Shows a row of text tabs in a horizontal LinearLayout, separated by thin divider Views, with one
 * tab marked as selected. Styling comes from TabMenuLayout attributes, which the constructors read
 * once. setData builds one TextView per string and a divider between neighbours. selectTab then
 * restyles every tab and hides the dividers next to the selected one. Clicks go through onClick to
 * selectTab, and only that path calls the listener; setSelectPosition restyles without calling it
 * and needs setData to have run first, because both paths dereference data and index textViews.
 */
package com.miretor.stl.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.miretor.stl.ui.R

class TabMenuLayout : LinearLayout,View.OnClickListener{

    /**
     * Set by initAttributes; getLine and createTab build their views from it.
     */
    private lateinit var context: Context
    /**
     * Read from tml_selectPosition and reapplied by each buildTabs; a tab click does not change
     * it.
     */
    private var selectPosition = 0//初始默认选中的tab
    /**
     * Read with getInt and used as the fill color of the whole-row background; the default 0 has
     * zero alpha, so the row is left unfilled.
     */
    private var background = 0//整个tab的背景必传背景颜色
    private var radius = 0 //圆角
    private var strokeWidth = 0 //tab边框宽度
    /**
     * Also colors the row border and the dividers.
     */
    private var normalColor = 0 //tab未选中时颜色
    private var selectColor = 0 //tab选中后的颜色
    private var titleSize = 0 //文字大小
    private var titleNormalColor = 0 //文字未选中时的颜色
    private var titleSelectColor = 0//文字选中颜色

    constructor(context: Context) :super(context){
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        :super(context, attrs, defStyleAttr){
        initAttributes(context, attrs)
    }

    /**
     * 获取tab中的分割线
     */
    private fun getLine() : View {
        val line = View(context)
        line.setBackgroundColor(normalColor)
        // Added in order, so lineViews[i] is the divider between tab i and tab i+1, which
        // setLineState relies on.
        lineViews.add(line)
        return line
    }

    /**
     * 初始化数据和点击事件
     */
    fun setData(data: List<String>, onSelectedListener: OnItemSelectedListener) {
        this.data = data
        this.onSelectedListener = onSelectedListener
        // buildTabs throws RuntimeException on empty data, after the previous tabs have already
        // been removed.
        buildTabs()
        // The postInvalidate override also rebuilds the row background.
        postInvalidate() // 刷新界面
    }

    /**
     * 设置选择项
     */
    fun setSelectPosition(selectPosition: Int) {
        this.selectPosition = selectPosition
        // Passing false keeps the listener from being called for a programmatic change.
        selectTab(selectPosition, false)
        postInvalidate() // 刷新界面
    }

    fun Context.dp2px(dipValue: Float): Int {
        val scale: Float = this.resources.displayMetrics.density
        // Adds 0.5 before truncating so the result rounds: 3dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, stored as 5.
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * Tab点击回调接口
     */
    interface OnItemSelectedListener {

        fun onItemSelected(position: Int)
    }

    /**
     * These values are compared by equality in createBackgroundShape, not combined as bit flags;
     * cornerSingle is used only for the whole-row background.
     */
    private val cornerFirst = 0x01 // 第一个Tab

    private val cornerLast = 0x02 // 最后一个Tab

    private val cornerSingle = 0x03 // 唯一的一个Tab

    /**
     * Compared with the style field to choose a filled rather than an outlined selected tab.
     */
    private val styleSolid = 0x01 // 实心

    private var /*nullable*/ onSelectedListener: OnItemSelectedListener? = null // 回调接口

    private var /*nullable*/ data: List<String>? = null

    /**
     * Created lazily by getCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null


    private val textViews = mutableListOf<TextView>()
    private val lineViews = mutableListOf<View>()

    /**
     * 解析颜色字符串，失败时返回0
     */
    @SuppressLint("ResourceAsColor")
    private fun parseColor(color: String) : Int {
        // A result of 0 covers both empty and unparsable input, and it is the same int as a fully
        // transparent color.
        if(TextUtils.isEmpty(color))return 0
        var result = 0
        try {
            result = Color.parseColor(color)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 初始化参数类型
     */
    private fun initAttributes(context: Context,attrs: AttributeSet?) {
        this.context = context

        // 获取属性值
        val attr = context.obtainStyledAttributes(attrs, R.styleable.TabMenuLayout)
        selectPosition = attr.getInt(R.styleable.TabMenuLayout_tml_selectPosition, 0)
        background = attr.getInt(R.styleable.TabMenuLayout_tml_background, 0x00000000)
        // Corner radius and border width default to 3dp and 1dp, converted to pixels.
        radius = attr.getDimensionPixelOffset(R.styleable.TabMenuLayout_tml_radius, context.dp2px(3f))
        strokeWidth = attr.getDimensionPixelOffset(R.styleable.TabMenuLayout_tml_strokeWidth, context.dp2px(1f))
        normalColor = attr.getColor(R.styleable.TabMenuLayout_tml_normalColor, parseColor("#d3d3d3"))
        selectColor = attr.getColor(R.styleable.TabMenuLayout_tml_selectColor, parseColor("#ff5d26"))
        // The default text size is 13 scaled pixels, truncated: at scaledDensity 2.75 that is
        // 35.75, stored as 35. createTab applies it as raw pixels.
        titleSize = attr.getDimensionPixelSize(R.styleable.TabMenuLayout_tml_titleSize, (13 * resources.displayMetrics.scaledDensity).toInt())
        titleNormalColor = attr.getColor(R.styleable.TabMenuLayout_tml_titleNormalColor, parseColor("#999999"))
        titleSelectColor = attr.getColor(R.styleable.TabMenuLayout_tml_titleSelectColor, parseColor("#ff5d26"))
        style = attr.getInteger(R.styleable.TabMenuLayout_tml_style, 0)

        // Called once all values are copied into fields; the TypedArray must not be read after
        // this.
        attr.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The row background is applied here rather than in the constructors.
        updateBackground()
    }

    private fun updateBackground() {
        // cornerSingle rounds all four corners, so the row outline is a rounded rectangle bordered
        // in normalColor.
        setBackground(createNormalDrawable(this.cornerSingle))
    }

    override fun postInvalidate() {
        // Rebuilds the background on every call, so setData and setSelectPosition also refresh it.
        updateBackground()
        super.postInvalidate()
    }

    /**
     * 构建TabLayout，TabName，Line
     */
    private fun buildTabs() {
        orientation = LinearLayout.HORIZONTAL
        // Data set again replaces the tabs and lines of the earlier set.
        removeAllViews()
        textViews.clear()
        lineViews.clear()

        val textLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F)
        // Dividers are strokeWidth pixels wide, and the tabs share the remaining width equally by
        // weight 1.
        val lineLayoutParams = LinearLayout.LayoutParams(strokeWidth, LinearLayout.LayoutParams.MATCH_PARENT)

        if (data.isNullOrEmpty()){
            throw RuntimeException("data is not add!! addView is Fail!!")
        }
        else{
            // For n strings this adds n tabs and n-1 dividers; three strings give tab, line, tab,
            // line, tab.
            for (index in 0..(data!!.size - 1)) {
                addView(createTab(index), textLayoutParams)
                if (index != (data!!.size - 1)) {
                    addView(getLine(), lineLayoutParams)
                }
            }
            // Reapplies the stored selectPosition without calling the listener.
            selectTab(selectPosition, false)
        }
    }

    private fun createTab(position: Int): TextView {

        // 初始化TabTextView
        val textView =  TextView(context)
        textView.text = data!![position]
        textView.gravity = Gravity.CENTER
        textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
        textView.setTextColor(titleNormalColor)
        // The tag carries the index back to onClick.
        textView.tag = position

        textViews.add(textView)

        textView.setOnClickListener(this)

        // 返回结果
        return textView
    }

    /**
     * 用于整个Tab的背景
     */
    private fun createNormalDrawable(style: Int = 0): Drawable {
        val background =  StateListDrawable()
        // 1. 定义状态
        val state_normal = intArrayOf()

        // 2. 定义背景
        val drawableNormal = createBackgroundShape(0.0, style)
        background.addState(state_normal, drawableNormal)

        return background
    }

    /**
     * 用于选中View
     */
    private fun createSelectedDrawable(style: Int = 0): Drawable {

        val background =  StateListDrawable()

        // 1. 定义状态
        val state_selected = intArrayOf()

        // 2. 定义背景
        val drawableSelected = createBackgroundShape(0.2, style)
        background.addState(state_selected, drawableSelected)

        return background
    }

    /**
     * 设置text背景
     */
    private fun createBackgroundShape(offset:Double = 0.0, style: Int = 0): Drawable {
        val background = GradientDrawable()

        // The parameter style chooses the corners, while this.style, read from tml_style, chooses
        // filled or outlined for the selected case.
        if(offset == 0.0){
            if(strokeWidth != 0){
                background.setStroke(strokeWidth, if(normalColor == 0) Color.TRANSPARENT else normalColor)
            }
            background.setColor(this.background)
        }
        else {
            if(this.style == styleSolid) {
                background.setColor(selectColor)
            }
            else{
                if(strokeWidth != 0){
                    // The border color falls back from selectColor to normalColor, and then to
                    // transparent, wherever a value is 0.
                    background.setStroke(strokeWidth, if(selectColor == 0) if(normalColor == 0) Color.TRANSPARENT else normalColor else selectColor)
                }
            }
        }

        if(style == this.cornerFirst){ // 开头
            val r = radius.toFloat()
            // The eight values are x and y radii for top-left, top-right, bottom-right and
            // bottom-left, so only the left side is rounded.
            background.cornerRadii = floatArrayOf(
                    r, r, // top left
                    0f, 0f, // top right
                    0f, 0f, // bottom right
                    r, r // bottom left
            )
        }
        else if(style == this.cornerLast){ // 结尾
            val r = radius.toFloat()
            background.cornerRadii = floatArrayOf(
                0f, 0f, // top left
                    r, r, // top right
                    r, r, // bottom right
                    0f, 0f // bottom left
            )
        }
        else if(style == this.cornerSingle){ // 一个
            background.cornerRadius = radius.toFloat()
        }

        // Style 0, which middle tabs use, matches no branch and keeps square corners.
        return background
    }

    /**
     * 点击响应
     */
    override fun onClick(v: View) {
        // The cast relies on the Int tag set in createTab. selectPosition is not updated here, so
        // a later setData reselects the stored value rather than the clicked tab.
        val index = v.tag as Int
        selectTab(index, true)
    }

    private fun selectTab(position: Int, isClick: Boolean) {

        // Loops over the size of data but indexes textViews, so both must come from the same
        // buildTabs.
        for (index in 0..data!!.size - 1) {
            val item =  textViews[index]
            updateTabStyle(item, index, index == position)
        }

        setLineState(position)

        // 回调点击事件
        if (onSelectedListener != null && isClick) {
            // Only clicks reach the listener.
            onSelectedListener!!.onItemSelected(position)
        }
    }

    private fun updateTabStyle(view: TextView, position: Int, selected: Boolean) {
        var style = 0
        // Index 0 is tested before the last index, so with a single tab it takes cornerFirst.
        if (position == 0) {
            style = cornerFirst
        }
        else if(position == data!!.size - 1){
            style = cornerLast
        }

        if (selected) {
            view.setTextColor(titleSelectColor)
            view.background = createSelectedDrawable(style)
        }
        else {
            view.setTextColor(titleNormalColor)
            // Unselected tabs have no background of their own and show the row background.
            view.background = null
        }
    }

    //设置线条选中和未选中状态
    private fun setLineState(position: Int){
        // Hides the dividers touching the selected tab and shows all others: with four tabs and
        // position 2, dividers 1 and 2 are hidden and divider 0 is shown.
        if (position == 0) {
            for (i in 0 until lineViews.size) {
                if (i == position) {
                    lineViews[i].visibility = View.INVISIBLE
                } else {
                    lineViews[i].visibility = View.VISIBLE
                }
            }
        }
        else if (position == data!!.size-1) {
            for (i in 0 until lineViews.size) {
                // The last tab's only neighbouring divider is at index size-2.
                if (i == data!!.size - 2) {
                    lineViews[i].visibility = View.INVISIBLE
                } else {
                    lineViews[i].visibility = View.VISIBLE
                }
            }
        }
        else{
            // A position past the last index matches no branch, so the dividers keep their
            // previous visibility.
            if (position < data!!.size - 1) {
                for (i in 0 until lineViews.size) {
                    if (i != position - 1 && i != position) {
                        lineViews[i].visibility = View.VISIBLE
                    } else {
                        lineViews[i].visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * 通过viewId查找ViewById，如果存在则获取已存在，不存则通过findViewbyId
     */
    fun getCachedView(viewId: Int) : View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null from findViewById is stored, but because it is null it is looked up again on the
        // next call.
        var cachedView: View? = viewCache!![viewId]
        if (cachedView == null) {
            cachedView = findViewById<View>(viewId)
            viewCache!![viewId] = cachedView
        }
        return cachedView
    }

    /**
     * buildTabs does not clear this cache, so views found before a rebuild stay cached until this
     * is called.
     */
    fun clearCache(){viewCache?.clear()}

    /**
     * Set from tml_style in initAttributes. Property initializers run before the secondary
     * constructor bodies, so this = 0 does not overwrite the attribute value.
     */
    private var style: Int = 0
}

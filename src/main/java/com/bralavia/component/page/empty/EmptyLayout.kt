/*
 * A vertically stacked, centered empty-state panel. It inflates view_no_data into itself, then
 * picks out a button, an icon and a hint text and styles them from the PageColorTheme and
 * PageSizeTheme singletons. The setters return the layout itself, so calls can be chained after
 * construction. A separate id-to-view map, created on first use, backs getChildView, and
 * clearCache empties it.
 */
package com.bralavia.component.page.empty

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.miretor.stl.ui.widget.ShapeButton
import com.miretor.stl.util.DensityUtil
import com.bralavia.component.base.R
import com.bralavia.component.page.config.PageColorTheme
import com.bralavia.component.page.config.PageSizeTheme

open class EmptyLayout : LinearLayout {
    lateinit var btn1: ShapeButton
    lateinit var ivIcon: ImageView
    lateinit var txtHint: TextView

    /**
     * Both constructors run initView, so the three lateinit fields are set before any setter can
     * be reached.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setPadding(0, DensityUtil.dp2px(25f), 0, DensityUtil.dp2px(20f))

        // With attachToRoot set to true, the inflated children go straight under this
        // LinearLayout, which is why findViewById on this works right afterwards.
        LayoutInflater.from(context).inflate(R.layout.view_no_data, this, true)
        btn1 = findViewById(R.id.btn_empty_ok)
        ivIcon = findViewById(R.id.iv_empty_icon)
        txtHint = findViewById(R.id.txt_empty_hint)
        // Theme values are read once here, so a later theme change does not restyle a layout that
        // already exists.
        txtHint.setTextColor(PageColorTheme.instance.hintColor);
        txtHint.textSize = PageSizeTheme.instance.bodySize.toFloat();
        btn1.setStrokeColor(PageColorTheme.instance.accentColor)
        btn1.setTextColor(PageColorTheme.instance.accentColor)
    }

    /***
     * visibility for GONE or VISIBLE
     */
    fun setBtnVisibility(visibility : Int): EmptyLayout{
        btn1.visibility = visibility
        return this
    }

    fun setBtnText(text : String): EmptyLayout {
        btn1.text = text
        return this
    }

    fun setHintText(text : String): EmptyLayout {
        txtHint.text = text
        return this
    }

    fun setIconResource(id:Int): EmptyLayout {
        ivIcon.setImageResource(id)
        return this
    }

    /**
     * @param width dp px
     * @param height dp px
     */
    fun setIconSize(width:Int,height:Int): EmptyLayout {
        // This edits the icon's existing layout params from inflation in place; requestLayout is
        // needed because changing those fields alone does not start a new layout pass. For
        // example, setIconSize(80, 60) stores dp2px(80f) as the width and dp2px(60f) as the
        // height.
        ivIcon.layoutParams.width = DensityUtil.dp2px(width.toFloat())
        ivIcon.layoutParams.height = DensityUtil.dp2px(height.toFloat())
        ivIcon.requestLayout()
        return this;
    }


    fun setBtnClickListener(onClickListener : OnClickListener) : EmptyLayout{
        btn1.setOnClickListener(onClickListener)
        return this;
    }

    /*按 id 缓存的子view*/
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Before the first getChildView call the map is still null, so this does nothing.
     */
    open fun clearCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * 通过view的id获取对应的缓存view（仅用于内部子view的获取）
     *
     * @param viewId view的id
     * @return 对应Id的view
     */
    open fun getChildView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A view stays in the map until clearCache runs, so a child that is later removed or
        // replaced is still returned from the cache.
        var childView = viewCache!![viewId]
        if (childView == null) {
            childView = findViewById(viewId)
            viewCache!![viewId] = childView
        }
        return childView
    }
}

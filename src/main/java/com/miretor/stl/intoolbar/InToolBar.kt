package com.miretor.stl.intoolbar

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.AttributeSet
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

/**
 * The pages' title bar: a back button on the left, the title in the centre and menu items on the
 * right, with a divider along the bottom. It is a Toolbar, so an activity can use it as its action
 * bar; the activity's title then shows in the centre.
 */
class InToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle) :
    Toolbar(context, attrs, defStyleAttr) {

    /** Loads a menu item's image from a URL. */
    fun interface ImageLoader {
        fun load(imageView: ImageView, url: String)
    }

    private val rootWrapper = FrameLayout(context)
    val leftWrapper = LinearLayout(context)
    val centerWrapper = LinearLayout(context)
    val rightWrapper = LinearLayout(context)
    val titleView = TextView(context)
    private val backView = ImageView(context)
    private val divider = View(context)
    private var imageLoader: ImageLoader? = null
    private var menuColor = Color.DKGRAY

    init {
        setContentInsetsAbsolute(0, 0)
        setPadding(0, 0, 0, 0)
        val size = dp(44)
        backView.scaleType = ImageView.ScaleType.CENTER
        leftWrapper.gravity = Gravity.CENTER_VERTICAL
        leftWrapper.addView(backView, LinearLayout.LayoutParams(size, size))
        centerWrapper.gravity = Gravity.CENTER
        titleView.setSingleLine()
        titleView.setTextColor(Color.BLACK)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        centerWrapper.addView(titleView)
        rightWrapper.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        divider.setBackgroundColor(0xFFE5E5E5.toInt())
        rootWrapper.addView(leftWrapper, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START))
        rootWrapper.addView(centerWrapper, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        rootWrapper.addView(rightWrapper, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END))
        rootWrapper.addView(divider, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM))
        addView(rootWrapper, Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** The activity's title (as action bar) goes to the centre title. */
    override fun setTitle(title: CharSequence?) {
        // The base constructor may call this before the title view exists.
        titleView?.text = title
    }

    override fun getTitle(): CharSequence? = titleView.text

    fun setBarTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setClickableTitle(title: CharSequence?, listener: OnClickListener?) {
        titleView.text = title
        titleView.setOnClickListener(listener)
    }

    fun setTitleColor(color: Int) = titleView.setTextColor(color)

    /** Title size in sp. */
    fun setTitleSize(sp: Int) = titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())

    fun setBackIcon(resId: Int) = backView.setImageResource(resId)

    fun setLeftBackMenu(listener: OnClickListener?) = backView.setOnClickListener(listener)

    fun showBackMenu(visible: Boolean) {
        backView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showRightMenu(visible: Boolean) {
        rightWrapper.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showDivider(visible: Boolean) {
        divider.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Colour of the menu texts and icons, and of the back icon. */
    fun setMenuWidgetColor(color: Int) {
        menuColor = color
        backView.setColorFilter(color)
        for (i in 0 until rightWrapper.childCount) tint(rightWrapper.getChildAt(i))
    }

    /** Puts view in place of the whole bar content. */
    fun setRootWrapper(view: View) {
        rootWrapper.removeAllViews()
        rootWrapper.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Puts view in place of the title. */
    fun setCenterWrapper(view: View) {
        centerWrapper.removeAllViews()
        centerWrapper.addView(view)
    }

    /** Puts view in place of the menu items. */
    fun setRightWrapper(view: View) {
        rightWrapper.removeAllViews()
        rightWrapper.addView(view)
    }

    fun setImageLoader(loader: ImageLoader?) {
        imageLoader = loader
    }

    fun addMenuView(view: View, listener: OnClickListener?) {
        view.setOnClickListener(listener)
        rightWrapper.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        tint(view)
    }

    fun addMenuText(text: String, listener: OnClickListener?) = addMenuView(TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setPadding(dp(12), 0, dp(12), 0)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
    }, listener)

    fun addMenuIcon(resId: Int, listener: OnClickListener?) = addMenuView(menuImage().apply { setImageResource(resId) }, listener)

    fun addMenuImageUrl(url: String, listener: OnClickListener?) {
        val image = menuImage()
        imageLoader?.load(image, url)
        addMenuView(image, listener)
    }

    /** A menu icon given as base64 image data (an optional data: prefix is skipped). */
    fun addMenuBase64(base64: String, listener: OnClickListener?) {
        val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
        addMenuView(menuImage().apply { setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size)) }, listener)
    }

    private fun menuImage() = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setPadding(dp(10), dp(10), dp(10), dp(10))
        minimumWidth = dp(44)
    }

    private fun tint(view: View) {
        if (view is TextView) view.setTextColor(menuColor)
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density + 0.5f).toInt()
}

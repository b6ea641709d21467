/*
 * A FrameLayout that inflates loading_view into itself and exposes its layout, image and text
 * views so callers can restyle them. Every constructor runs init, which binds the views, sets the
 * text size from PageSizeTheme, and starts a frame animation on the image background with the
 * default text. setDrawableRes swaps the background and restarts the animation, and keeps the
 * reference that stopAnimation uses.
 */
package com.bralavia.component.page.loading

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralavia.component.base.R
import com.bralavia.component.page.config.PageSizeTheme

class LoadingView : FrameLayout {

    lateinit var linearLayout: LinearLayout

    lateinit var imageView: ImageView

    lateinit var textView: TextView

    /**
     * The last AnimationDrawable started; stopAnimation stops only this one.
     */
    private var animation: AnimationDrawable? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }


    private fun init(context: Context) {
        // attachToRoot is true, so the inflated views become children of this view before the
        // findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.loading_view, this, true)
        linearLayout = findViewById(R.id.ll_loading)
        imageView = findViewById(R.id.iv_loading)
        textView = findViewById(R.id.txt_loading)
        textView.setTextSize(PageSizeTheme.instance.captionSize.toFloat())
        startAnimation()
    }

    private fun startAnimation() {
        imageView.setBackgroundResource(R.drawable.loading_info)
        // The cast expects loading_info to be an animation drawable; any other drawable makes the
        // constructor throw a ClassCastException.
        animation = imageView.getBackground() as AnimationDrawable
        animation!!.start()
        textView.setVisibility(VISIBLE)
        textView.setText("加载中...")
    }

    fun setText(text: String) {
        textView.text = text
        textView.visibility = View.VISIBLE
    }

    fun setDrawableRes(resId: Int) {
        // If resId is not an AnimationDrawable, the cast throws and the exception is swallowed.
        // The background stays changed, but animation still points at the previous drawable.
        try {
            imageView.setBackgroundResource(resId)
            animation = imageView.background as AnimationDrawable
            animation!!.start()
        } catch (e: Exception) {

        }

    }

    /**
     * Does nothing if no animation was ever started.
     */
    fun stopAnimation() {
        if (animation != null) {
            animation!!.stop()
        }
    }

}

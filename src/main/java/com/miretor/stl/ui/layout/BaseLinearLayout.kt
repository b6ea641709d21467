package com.miretor.stl.ui.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

/**
 * A LinearLayout built from one layout: initContext reads the attributes, then the root layout is
 * inflated into it, then initView finds the views and initListeners applies the values and listeners.
 */
abstract class BaseLinearLayout : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initContext(context, attrs)
        LayoutInflater.from(context).inflate(getRootLayoutId(), this, true)
        initView(this)
        initListeners(this)
    }

    abstract fun getRootLayoutId(): Int

    open fun initContext(context: Context, attrs: AttributeSet?) {}

    abstract fun initView(rootView: View)

    abstract fun initListeners(view: View)
}

/*
 * Contract for a status panel. It exposes a title TextView and content, button and empty
 * LinearLayouts, all nullable. It also has setters for text, Android resource ids, custom views
 * and click listeners. Visibility is driven through setVisible, showStatus and separate loading
 * and retry toggles.
 */
package com.miretor.btl.page

import android.view.View
import android.view.View.OnClickListener
import android.widget.LinearLayout
import android.widget.TextView

/**
 * @description 内容页状态
 */
interface StatusLayout {
    /**
     * The view properties are nullable, so callers must null-check them before use.
     */
    val titleView: TextView?
    val contentLayout: LinearLayout?
    val buttonLayout: LinearLayout?
    fun setVisible(visible: Boolean)
    fun setTitleText(message: CharSequence)
    fun setCustomView(view: View)
    fun setTitleClick(message: CharSequence, listener: OnClickListener)
    fun setCustomViewClick(view: View, listener: OnClickListener)
    fun setClickListener(listener: OnClickListener)
    fun setMessageClick(message: CharSequence, listener: OnClickListener)
    fun setButtonText(message: String, listener: OnClickListener)
    fun setMessageText(message: CharSequence)
    /**
     * setTitleRes, setMessageRes and setIconRes take resource ids rather than text or drawables.
     */
    fun setTitleRes(msgId: Int)
    fun setMessageRes(msgId: Int)
    /**
     * Takes the label as a resource id, unlike setButtonText, which takes a String.
     */
    fun setButtonClick(msgId: Int, listener: OnClickListener)
    fun setSecondaryButton(message: String, listener: OnClickListener)
    fun addView(view: View)
    fun setIconRes(drawableId: Int)
    fun setFooterView(view: View)
    fun showStatus()
    /**
     * Nullable like the other layout properties.
     */
    val emptyLayout: LinearLayout?
    fun setEmptyRes(viewId: Int)
    fun setLoadingVisible(visible: Boolean)
    fun setRetryVisible(visible: Boolean)
    fun setStatusRes(status: Int)
    fun clear()
}

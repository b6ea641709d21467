/*
 * An EditText that puts a clear icon in its right compound-drawable slot and clears the text when
 * that slot is tapped. Focus changes and text changes both call updateClearIcon, so the icon
 * follows focus, text and the setShowClearIcon switch. Outside focus listeners go through
 * setOnNewFocusChange.
 */
package com.bralavia.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.bralavia.component.base.R

/**
 * An input with a clear button on its right, shown while it has focus and text.
 */
class EditTextWithDelete @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnNewFocusChangeListener {
        fun onFocusChange(v: View, hasFocus: Boolean)
    }

    /**
     * Bounds are set once here because setCompoundDrawables draws with the drawable's own bounds,
     * and without them nothing would show.
     */
    private val clearIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_titlebar_close)?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    private var showClearIcon = true
    private var focusListener: OnNewFocusChangeListener? = null

    init {
        // This view keeps the single OnFocusChangeListener slot for itself. A later
        // setOnFocusChangeListener call would stop the icon from following focus.
        setOnFocusChangeListener { v, hasFocus ->
            updateClearIcon()
            focusListener?.onFocusChange(v, hasFocus)
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateClearIcon()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /** The text without the spaces that group digits (e.g. a phone number as 3-4-4). */
    fun getTextValue(): String = text?.toString()?.replace(" ", "") ?: ""

    fun setShowClearIcon(show: Boolean) {
        showClearIcon = show
        updateClearIcon()
    }

    fun setOnNewFocusChange(listener: OnNewFocusChangeListener?) {
        focusListener = listener
    }

    fun showKeyboard() {
        // Focus is requested first so the soft input opens for this view.
        requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(windowToken, 0)
    }

    private fun updateClearIcon() {
        val visible = showClearIcon && hasFocus() && !text.isNullOrEmpty()
        // Only slot 2, the right one, is swapped; the left, top and bottom drawables are kept.
        val drawables = compoundDrawables
        setCompoundDrawables(drawables[0], drawables[1], if (visible) clearIcon else null, drawables[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The clear area is the icon's width left of the right padding. With width 600,
        // paddingRight 20 and a 48 px icon, a lift at x 532 or more clears the text, and the text
        // watcher then hides the icon.
        val icon = compoundDrawables[2]
        if (icon != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - paddingRight - icon.bounds.width()
        ) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}

/*
 * Wraps PopupWindow so the back key dismisses it and ties its background to outside touchability.
 * On API 24 and later it also stretches the popup from the anchor down to the bottom of the
 * anchor's window. setBackgroundDrawable only stores a drawable, and setOutsideTouchable decides
 * whether that drawable, a transparent fallback or nothing is installed.
 */
package com.miretor.stl.ui.widget

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.widget.PopupWindow

class DropDownPopupWindow(contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height, false) {

    private var background: Drawable? = null

    override fun setContentView(contentView: View?) {
        // A null view is ignored, leaving the previous content and its key handling in place.
        contentView ?: return
        super.setContentView(contentView)
        // The content must be focusable for its key listener to receive the back key.
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true
        contentView.setOnKeyListener(object : View.OnKeyListener {
            private fun handleOnBack(): Boolean {
                dismiss()
                return true
            }

            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return handleOnBack()
                }
                return false
            }
        })
    }

    override fun setOutsideTouchable(touchable: Boolean) {
        super.setOutsideTouchable(touchable)
        if (touchable) {
            // With no stored background, a transparent one is created once and then reused.
            if (background == null) {
                background = ColorDrawable(Color.TRANSPARENT)
            }
            super.setBackgroundDrawable(background)
        } else {
            super.setBackgroundDrawable(null)
        }
    }

    override fun setBackgroundDrawable(background: Drawable) {
        this.background = background
        // Reapplies the current outside-touchable state, so the stored drawable is installed only
        // while outside touches are enabled.
        setOutsideTouchable(isOutsideTouchable)
    }

    override fun showAsDropDown(anchor: View) {
        // On API 24 and later the height is reset before each show: the height of the anchor's
        // window less the anchor's on-screen bottom edge, so the popup fills the window below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val visibleRect = Rect()
            anchor.getGlobalVisibleRect(visibleRect)
            // Example: a root height of 1920 and an anchor bottom of 400 give a popup height of
            // 1520.
            val height = anchor.rootView.height - visibleRect.bottom
            setHeight(height)
        }
        super.showAsDropDown(anchor)
    }

}

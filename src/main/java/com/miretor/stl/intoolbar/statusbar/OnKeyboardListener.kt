package com.miretor.stl.intoolbar.statusbar

/** Told when the soft keyboard opens or closes over the page's window. */
fun interface OnKeyboardListener {
    fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int)
}

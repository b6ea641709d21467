/*
 * Notified when a view is shown, hidden, or moved to an int state.
 */
package com.miretor.btl.page

interface ViewStateListener {
    fun onShow()
    fun onHide()
    fun onStateChanged(state: Int)
}

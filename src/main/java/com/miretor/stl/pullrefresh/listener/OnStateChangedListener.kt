/*
 * Told of each state change, old and new; every RefreshHeader extends it.
 */
package com.miretor.stl.pullrefresh.listener

import com.miretor.stl.pullrefresh.api.RefreshLayout
import com.miretor.stl.pullrefresh.constant.RefreshState

interface OnStateChangedListener {
    fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState)
}
